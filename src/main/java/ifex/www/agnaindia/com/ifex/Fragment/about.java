/*
 * Shows sponsor logos in a two-column grid, plus a share button that opens share_exps and is
 * visible only once the device clock is past a fixed date. onActivityCreated registers this
 * fragment as the listener of a JsonServiceHelper and an alertdialog, then requests the sponsor
 * list when a network is available. The helper reports back through onResponse or onError with the
 * tag "sponsor". onResponse flattens four named sponsor groups into one list, marking each entry
 * with its group name, and hands the list to sponsor_adapter.
 */
package ifex.www.agnaindia.com.ifex.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ifex.www.agnaindia.com.ifex.Activity.share_exps;
import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.adapter.sponsor_adapter;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.list.sponsor_list;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for service replies, dialog buttons and view clicks; each callback
 * is routed by a tag string or a view id.
 */
public class about extends Fragment implements IServiceListener, IAlertListener, View.OnClickListener {
    RecyclerView recyclerView;
    List<sponsor_list> sponsor_lists;
    alertdialog alert;
    JsonServiceHelper serviceHelper;
    String TAG = "sponsor";
    ImageView share_exp;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_about,container,false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        serviceHelper = new JsonServiceHelper(getActivity());
        alert = new alertdialog(getActivity());
        // Both listeners are registered before getData runs so that replies and dialog events
        // reach this fragment.
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);

        recyclerView = (RecyclerView)getActivity().findViewById(R.id.sp_list);
        share_exp = (ImageView)getActivity().findViewById(R.id.share_exp);
        share_exp.setOnClickListener(this);
        String date = "17/11/2018";
        SimpleDateFormat formatter;

        {
            // The date string is parsed as midnight at the start of that day in the device time
            // zone, so the button shows from that moment on and is hidden before it; a parse
            // failure leaves the button's layout visibility unchanged.
            try {
                formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date newdate = formatter.parse(date);
                Date cDate = new Date();
                if (cDate.after(newdate)) {
                    share_exp.setVisibility(View.VISIBLE);
                }
                else
                    share_exp.setVisibility(View.GONE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        recyclerView.setHasFixedSize(true);

        // Two columns with vertical scrolling and no reversed order.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        sponsor_lists = new ArrayList<>();
        // With no network the grid is hidden and no request is sent.
        if(alert.isNetworkAvailable())
        {
            getData();
        }else {
            recyclerView.setVisibility(View.GONE);
        }
    }
    public void getData(){
        JSONObject obj = new JSONObject();
        serviceHelper.JsonObjectRequest(Api.sponsor_list, obj, "sponsor");
    }
    @Override
    public void onclick(DialogInterface dialog, String tag) {
        // Both known dialog tags only dismiss the dialog; any other tag is ignored.
        switch (tag) {
            case "Network":
                dialog.dismiss();
                break;
            case "serror":
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        switch(tag){
            case "sponsor":
                try {
                    Log.e(TAG, "" + response);
                    // Cleared first so a repeated reply replaces the grid contents rather than
                    // extending them.
                    sponsor_lists.clear();
                    // Here a status of "0" marks success, unlike the event endpoint in Day1, which
                    // uses "1"; any other value hides the grid.
                    if(response.getString("status").equals("0")){
                        // Groups are appended in a fixed order: technical, conclave, associate,
                        // then patron. Each array element, whatever its JSON type, is turned into
                        // a string for the image. A missing group key throws, leaving the list
                        // partly filled and no adapter attached.
                        JSONArray j1 = response.getJSONArray("TECHNICAL SPONSOR");
                        for(int i=0;i<j1.length();i++){
                            sponsor_list s1 = new sponsor_list();
                            s1.setHeadName("TECHNICAL SPONSOR");
                            s1.setImg(j1.get(i)+"");
                            sponsor_lists.add(s1);
                        }
                        JSONArray j2 = response.getJSONArray("CONCLAVE SPONSOR");
                        for(int i=0;i<j2.length();i++){
                            sponsor_list s2 = new sponsor_list();
                            s2.setHeadName("CONCLAVE SPONSOR");
                            s2.setImg(j2.get(i)+"");
                            sponsor_lists.add(s2);
                        }
                        JSONArray j3 = response.getJSONArray("ASSOCIATE SPONSOR");
                        for(int i=0;i<j3.length();i++){
                            sponsor_list s3 = new sponsor_list();
                            s3.setHeadName("ASSOCIATE SPONSOR");
                            s3.setImg(j3.get(i)+"");
                            sponsor_lists.add(s3);
                        }
                        JSONArray j4 = response.getJSONArray("PATRON SPONSOR");
                        for(int i=0;i<j4.length();i++){
                            sponsor_list s4 = new sponsor_list();
                            s4.setHeadName("PATRON SPONSOR");
                            s4.setImg(j4.get(i)+"");
                            sponsor_lists.add(s4);
                        }
                        sponsor_adapter adapter = new sponsor_adapter(sponsor_lists,getActivity(),"day1");
                        recyclerView.setAdapter(adapter);
                    }else
                    {
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(String error, String tag) {
        // Errors are only logged, and only for the sponsor tag; nothing is shown to the user.
        switch(tag){
            case "sponsor":
                Log.d(TAG, "Error: " + error);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the share image starts the share_exps activity; other views that route clicks
        // here are ignored.
        switch (v.getId())
        {
            case R.id.share_exp:
                Intent i = new Intent(getActivity(),share_exps.class);
                startActivity(i);
                break;
        }
    }
}
