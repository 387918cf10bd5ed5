/*
 * Lists push notifications fetched from the push-log endpoint. When the activity is created, the
 * fragment registers itself as listener for JsonServiceHelper and the alert helper and finds its
 * views through the activity. If a network is available it sends an empty JSON request tagged
 * "Push_info", and in either case it then makes sure a local notification table exists. Replies
 * come back to onResponse, which turns each data entry into a push_list item and shows the items
 * in a RecyclerView. onError and a status other than "1" only change which views are visible.
 */
package ifex.www.agnaindia.com.ifex.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import ifex.www.agnaindia.com.ifex.adapter.push_adapter;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.list.push_list;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class user_notification extends Fragment implements IServiceListener,IAlertListener {

    JsonServiceHelper serviceHelper;
    alertdialog alert;
    String TAG = "Push";

    RecyclerView recyclerView;
    ProgressBar n_pb;
    TextView n_err;
    /**
     * Found in the layout, but no listener is attached to it here.
     */
    FloatingActionButton send;

    SQLiteDatabase db;
    List<push_list> push_lists;
    String dates;

    public user_notification() {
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
        return inflater.inflate(R.layout.fragment_user_notification, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        serviceHelper = new JsonServiceHelper(getActivity());
        alert = new alertdialog(getActivity());
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);

        recyclerView = (RecyclerView)getActivity().findViewById(R.id.n_list);
        n_pb=(ProgressBar)getActivity().findViewById(R.id.n_pb);
        n_err=(TextView)getActivity().findViewById(R.id.n_err);
        send=(FloatingActionButton)getActivity().findViewById(R.id.send);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        push_lists = new ArrayList<>();

        // The request is sent only when alert reports a network. Otherwise the list is hidden and
        // the error text is shown, with no later retry from this fragment.
        if(alert.isNetworkAvailable()){
            getData();
        }else {
            n_pb.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            n_err.setVisibility(View.VISIBLE);
            n_err.setText("No Network Connection");
        }
        // Runs in both branches, after the request is started, so the table exists whether or not
        // the fetch was attempted.
        createdb();
    }

    /**
     * Opens NIPM_db, the same database name that speakers reads from, creates the notification
     * table if it is missing, and closes it again. Running it twice has no further effect because
     * of IF NOT EXISTS.
     */
    public void createdb(){

        db = getActivity().openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS notification(title varchar,msg varchar,date varchar,status varchar);");
        db.close();
    }
    /**
     * The request body is an empty JSON object. The tag "Push_info" is the value that onResponse
     * and onError switch on.
     */
    public void getData(){
        n_pb.setVisibility(View.VISIBLE);
        final JSONObject object = new JSONObject();
        serviceHelper.JsonObjectRequest(Api.push_log, object, "Push_info");
    }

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

    @Override
    public void onResponse(JSONObject response, String requestId) {
        switch (requestId) {
            case "Push_info":
                try {
                    // Cleared first so that a repeated reply replaces the list instead of
                    // appending to it.
                    push_lists.clear();
                    n_pb.setVisibility(View.GONE);
                    String status = response.getString("status");
                    if (status.equals("1")) {
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            push_list notification = new push_list();
                            notification.setTitle(object.getString("title"));
                            notification.setMsg(object.getString("msg"));
                            notification.setDate(object.getString("date"));
                            // Every fetched item is given status "1" whatever the server sent. The
                            // date string is kept exactly as received.
                            notification.setStatus("1");
                            push_lists.add(notification);
                        }
                        // A fresh adapter is set on each successful reply, so the RecyclerView
                        // always shows the current contents of push_lists.
                        push_adapter adapter = new push_adapter(push_lists, getActivity());
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Any status other than "1" is treated as an empty result and shows the
                        // "No Notification" text.
                        n_pb.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        n_err.setVisibility(View.VISIBLE);
                        n_err.setText("No Notification");
                    }
                } catch (JSONException e) {
                    n_pb.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Only hides the progress bar and logs the error under the tag "Push". The list and the error
     * text are left as they were.
     */
    @Override
    public void onError(String error, String requestId) {
        switch (requestId) {
            case "Push_info":
                n_pb.setVisibility(View.GONE);
                Log.d(TAG, "Error: " + error);
                break;
        }
    }

}
