/*
 * Shows the speaker list. Once the host activity exists, it reads a stored visitor id from the
 * local SQLite database, posts that id to the speaker-list endpoint through JsonServiceHelper, and
 * fills a RecyclerView from the reply. The fragment registers itself as the listener of both the
 * helper and the alert object, so replies come back to onResponse and onError under the request
 * tag "spk". The views are looked up on the activity, so they must be in the inflated layout and
 * attached before onActivityCreated runs. Without a network it sends nothing and shows an error
 * text in place of the list.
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

public class speakers extends Fragment implements View.OnClickListener,IServiceListener,IAlertListener {

    JsonServiceHelper serviceHelper;
    alertdialog alert;
    /**
     * Log tag, used only when onError logs a failed request.
     */
    String TAG = "Push";

    RecyclerView recyclerView;
    ProgressBar n_pb;
    TextView n_err;

    SQLiteDatabase db;
    List<sk_list> sk_lists;
    /**
     * Visitor id sent with the request. It stays null if the table is empty or the query throws,
     * and then getData sends no visitor_id key, because JSONObject.put with a null value removes
     * the name.
     */
    String user_id;

    public speakers() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_speakers, container, false);
    }

    /**
     * All setup happens here. Views are found through the activity, which only works once this
     * fragment's layout is attached to it, as it is by this callback.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        serviceHelper = new JsonServiceHelper(getActivity());
        alert = new alertdialog(getActivity());
        // Registering here routes the helper's replies to onResponse and onError below, and the
        // alert's dialog actions to onclick.
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);

        recyclerView = (RecyclerView)getActivity().findViewById(R.id.e_list);
        n_pb=(ProgressBar)getActivity().findViewById(R.id.pb);
        n_err=(TextView)getActivity().findViewById(R.id.err);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        sk_lists = new ArrayList<>();

        // The database is opened just long enough to read the id. It is closed right after,
        // whether or not the query failed.
        db = getActivity().openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        try {
            // Only the first column of the first row is used, so extra rows in user_id are
            // ignored.
            Cursor query1 = db.rawQuery("SELECT * FROM user_id", null);
            if (query1.moveToFirst()) {
                user_id = query1.getString(0);
            }
            query1.close();
        }catch (Exception e){
            e.getStackTrace();
        }
        db.close();

        // The id read above has to be in place before getData runs, since getData sends it.
        if(alert.isNetworkAvailable()){
            getData();
        }else {
            n_pb.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            n_err.setVisibility(View.VISIBLE);
            n_err.setText("No Network Connection");
        }


    }

    /**
     * Shows the progress bar and posts {"visitor_id": user_id} with the tag "spk". The result
     * arrives later in onResponse or onError, and both of them hide the bar again.
     */
    public void getData(){
        try {
            n_pb.setVisibility(View.VISIBLE);
            JSONObject object = new JSONObject();
            object.put("visitor_id",user_id);
            serviceHelper.JsonObjectRequest(Api.speaker_list, object, "spk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * Both known dialog actions just close the dialog. Any other action string is ignored.
     */
    @Override
    public void onclick(DialogInterface dialog, String action) {
        switch (action){
            case "Network" :
                dialog.dismiss();
                break;
            case "serror" :
                dialog.dismiss();
                break;
        }
    }

    /**
     * Only the "spk" tag is handled. A status of "1" means success, and any other status string
     * replaces the list with the error text.
     */
    @Override
    public void onResponse(JSONObject response, String requestId) {
        switch (requestId) {
            case "spk":
                try {
                    n_pb.setVisibility(View.GONE);
                    // clear old entries so repeated responses don't duplicate the list
                    sk_lists.clear();
                    String status = response.getString("status");
                    Log.e("response", status);
                    // Each element of data must carry all seven string fields. A missing field
                    // throws JSONException, which stops the loop before any adapter is set and
                    // only hides the progress bar.
                    if (status.equals("1")) {
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            sk_list speaker = new sk_list();
                            speaker.setSpk_id(object.getString("id"));
                            speaker.setSpk_name(object.getString("name"));
                            speaker.setSpk_title(object.getString("title"));
                            speaker.setSpk_cmp(object.getString("company"));
                            speaker.setSpk_desc(object.getString("description"));
                            speaker.setSpk_img(object.getString("img"));
                            speaker.setSpk_ppt(object.getString("ppt"));
                            Log.e("ppt",object.getString("ppt"));
                            sk_lists.add(speaker);
                        }
                        // A new adapter is built on every successful reply. It gets the filled
                        // list, the activity and the source tag "speakers".
                        sk_adapter sk_adapter = new sk_adapter(sk_lists, getActivity(),"speakers");
                        recyclerView.setAdapter(sk_adapter);
                    } else {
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

    /**
     * Only hides the progress bar. The list and the error text keep whatever visibility they
     * already had.
     */
    @Override
    public void onError(String error, String requestId) {
        switch (requestId) {
            case "spk":
                n_pb.setVisibility(View.GONE);
                Log.d(TAG, "Error: " + error);
                break;
        }
    }

}
