/*
 * Lists speakers from the server for the stored visitor and shows them in a RecyclerView.
 * onActivityCreated wires a JsonServiceHelper and an alertdialog to this fragment, binds the views
 * and reads the visitor id from the local user_id table. If the alert helper reports a network, it
 * posts a request tagged "spk". onResponse turns the returned data array into sk_list items for an
 * sk_adapter; a status other than "1" hides the list and shows an error text, while onError only
 * hides the progress bar and logs.
 */
package ifex.www.agnaindia.com.ifex.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.adapter.sk_adapter;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.list.sk_list;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class commitee extends Fragment implements View.OnClickListener,IServiceListener,IAlertListener{

    String TAG = "Push";
    RecyclerView recyclerView;
    /**
     * Cleared at the top of every "spk" response so a repeated answer replaces the list instead of
     * extending it.
     */
    List<sk_list> sk_lists;
    SQLiteDatabase db;
    TextView n_err;
    ProgressBar n_pb;
    JsonServiceHelper serviceHelper;
    alertdialog alert;
    /**
     * Stays null until the user_id table yields a row; it remains null if that table is empty or
     * missing.
     */
    String user_id;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_commitee, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        serviceHelper=new JsonServiceHelper(getActivity());
        alert = new alertdialog(getActivity());
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
        recyclerView = getActivity().findViewById(R.id.e_list);
        n_pb=getActivity().findViewById(R.id.pb);
        n_err=getActivity().findViewById(R.id.err);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        sk_lists = new ArrayList<>();
        db = getActivity().openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        try {
            String selectQuery = "SELECT * FROM user_id";
            // Only column 0 of the first row is read, and any later rows are ignored. If the table
            // does not exist, rawQuery throws and the catch leaves user_id null.
            Cursor cursor = db.rawQuery(selectQuery, null);
            // Move to first row
            if (cursor.moveToFirst()) {
                user_id = cursor.getString(0);
            }
            cursor.close();
        }catch (Exception e){
            e.getStackTrace();
        }
        db.close();
        // The visitor id must be read before getData is called, because getData puts it into the
        // request body.
        if (alert.isNetworkAvailable()) {
            getData();
        }else {
            n_pb.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            n_err.setVisibility(View.VISIBLE);
            n_err.setText("No Network Connection");
        }
    }


    public void getData(){
        n_pb.setVisibility(View.VISIBLE);
        JSONObject jsonObject=new JSONObject();
        try {
            // If user_id is null, JSONObject.put removes the key, so the request goes out without
            // visitor_id.
            jsonObject.put("speaker","1");
            jsonObject.put("visitor_id",user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        serviceHelper.JsonObjectRequest(Api.speaker_list, jsonObject, "spk");
    }

    @Override
    public void onclick(DialogInterface dialog, String tag) {
        // Both dialog tags just dismiss the dialog; other tags are ignored.
        switch (tag) {
            case "serror":
                dialog.dismiss();

                break;
            case "Network":
                dialog.dismiss();

                break;
        }
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        switch (tag) {
            // Must match the tag "spk" given in getData.
            case "spk":
                try {
                    // The progress bar is hidden first so it disappears whichever branch follows.
                    n_pb.setVisibility(View.GONE);
                    sk_lists.clear();
                    String status=response.getString("status");
                    Log.e("speaker","response "+response);
                    if (status.equals("1")) {
                        JSONArray jsonArray = response.getJSONArray("data");

                        // Each item must have all seven string fields; a missing one throws
                        // JSONException, and the catch hides the progress bar without attaching an
                        // adapter.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo1 = jsonArray.getJSONObject(i);
                            sk_list list = new sk_list();
                            list.setSpk_id(jo1.getString("id"));
                            list.setSpk_name(jo1.getString("name"));
                            list.setSpk_title(jo1.getString("title"));
                            list.setSpk_cmp(jo1.getString("company"));
                            list.setSpk_desc(jo1.getString("description"));
                            list.setSpk_img(jo1.getString("img"));
                            list.setSpk_ppt(jo1.getString("ppt"));
                            sk_lists.add(list);
                        }
                        // The string "commitee" is passed as the adapter's third argument, next to
                        // the list and the activity.
                        sk_adapter adapter = new sk_adapter(sk_lists,getActivity(),"commitee");
                        recyclerView.setAdapter(adapter);
                    } else {
                        // A status other than "1" hides the list and shows the message in n_err.
                        n_pb.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        n_err.setVisibility(View.VISIBLE);
                        n_err.setText("No Notification Sent");
                    }
                } catch (JSONException e) {
                    n_pb.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onError(String error, String tag) {
        // Only hides the progress bar and logs the error; the error text view stays hidden, so the
        // user sees an empty screen.
        switch (tag) {
            case "spk":
                n_pb.setVisibility(View.GONE);
                Log.d(TAG, "Error: " + error);
                break;
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }
}
