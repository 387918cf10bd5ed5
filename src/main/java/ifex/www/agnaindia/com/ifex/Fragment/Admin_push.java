/*
 * Shows the admin a list of push notifications already sent and lets them compose and send a new
 * one. Once the activity is created, the fragment registers itself with the JSON helper and the
 * alert helper, fetches the log from Api.push_log when online, and fills the RecyclerView through
 * push_adapter. The floating send button opens a dialog whose OK handler stores title and msg in
 * fields, which send_notification then posts to Api.push_notification. Both requests answer
 * through onResponse and onError, which branch on the tag string passed with each request.
 */
package ifex.www.agnaindia.com.ifex.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class Admin_push extends Fragment implements IAlertListener, IServiceListener, View.OnClickListener {

    String TAG = "Push";
    alertdialog alert;
    RecyclerView recyclerView;
    JsonServiceHelper serviceHelper;
    ProgressBar n_pb;
    TextView n_err;
    List<push_list> push_lists;
    ProgressDialog loading;
    String title, msg,smsg;
    FloatingActionButton send;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_admin_push, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Views are looked up through the activity rather than the inflated root, which works because
     * this fragment's layout is part of the activity's view hierarchy by the time
     * onActivityCreated runs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        serviceHelper = new JsonServiceHelper(getActivity());
        alert = new alertdialog(getActivity());
        // Listeners are registered before any request is made, so the first response already
        // reaches onResponse here.
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);

        recyclerView = (RecyclerView) getActivity().findViewById(R.id.n_list);
        n_pb = (ProgressBar) getActivity().findViewById(R.id.n_pb);
        n_err = (TextView) getActivity().findViewById(R.id.n_err);
        send = (FloatingActionButton) getActivity().findViewById(R.id.send);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        push_lists = new ArrayList<>();
        SQLiteDatabase db = getActivity().openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        // Makes sure the local notification table exists in NIPM_db. Its columns match the title,
        // msg, date and status fields of a push_list entry.
        db.execSQL("CREATE TABLE IF NOT EXISTS notification(title varchar,msg varchar,date varchar,status varchar);");
        db.close();

        // When offline, no request is sent and the error text replaces both the list and the
        // spinner.
        if (alert.isNetworkAvailable()) {
            getData();
        } else {
            String msg = "No Network Connection";
            n_pb.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            n_err.setVisibility(View.VISIBLE);
            n_err.setText(msg);
        }
        send.setOnClickListener(this);
    }

    /**
     * Posts an empty JSON body, and the reply comes back to onResponse under the tag "Push_info".
     */
    public void getData() {
        n_pb.setVisibility(View.VISIBLE);
        JSONObject object = new JSONObject();
        serviceHelper.JsonObjectRequest(Api.push_log, object, "Push_info");
    }

    @Override
    public void onclick(DialogInterface dialog, String msg_tag) {
        switch (msg_tag) {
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
            case "Push_info":
                try {
                    n_pb.setVisibility(View.GONE);
                    // Clearing first keeps a repeated load from appending duplicates to the
                    // previous entries.
                    push_lists.clear();
                    // Status "1" means the data array holds the log. Each element must carry
                    // title, msg and date, or getString throws and the catch only hides the
                    // spinner. For example, three objects produce three rows, each marked status
                    // "1", while an empty array gives an adapter with no rows and no error text.
                    if (response.getString("status").equals("1")) {

                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            push_list list = new push_list();
                            list.setTitle(object.getString("title"));
                            list.setMsg(object.getString("msg"));
                            list.setDate(object.getString("date"));
                            list.setStatus("1");
                            push_lists.add(list);
                        }
                        push_adapter adapter = new push_adapter(push_lists, getActivity());
                        recyclerView.setAdapter(adapter);

                    } else {
                        // Any other status, such as "0", shows "No Notification Sent" in place of
                        // the list.
                        String msg = "No Notification Sent";
                        n_pb.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        n_err.setVisibility(View.VISIBLE);
                        n_err.setText(msg);
                    }
                } catch (JSONException e) {
                    n_pb.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;
            case "push_notification":
                // loading is assigned only in send_notification, the one place this tag is
                // requested, so the dialog exists by the time this runs.
                loading.dismiss();
                try {
                    // Success and any other status are handled alike: the server's message is
                    // shown as a toast.
                    switch (response.getString("status")) {
                        case "1":
                            smsg = response.getString("message");
                            Toast.makeText(getActivity(), smsg, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            smsg = response.getString("message");
                            Toast.makeText(getActivity(), smsg, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(String error, String tag) {
        switch (tag) {
            case "Push_info":
                n_pb.setVisibility(View.GONE);
                Log.d(TAG, "Error: " + error);
                break;
            case "push_notification":
                loading.dismiss();
                Log.d(TAG, "Error: " + error);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // The dialog layout is inflated without a parent because AlertDialog supplies its
                // own container.
                final View dialoglayout = LayoutInflater.from(getActivity()).inflate(R.layout.design_notification, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(dialoglayout);
                final EditText title_s = (EditText) dialoglayout.findViewById(R.id.title);
                final EditText msg_s = (EditText) dialoglayout.findViewById(R.id.msg);
                final TextView e_canc = (TextView) dialoglayout.findViewById(R.id.e_cancel);
                final TextView e_ok = (TextView) dialoglayout.findViewById(R.id.e_ok);
                final AlertDialog alertDialog = builder.create();
                e_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            title = title_s.getText().toString();
                            msg = msg_s.getText().toString();

                            // Validation runs in order, so an empty title is reported first, and
                            // the dialog stays open until both fields hold text.
                            if (title.isEmpty())
                                Snackbar.make(v, "Enter Title", Snackbar.LENGTH_SHORT).show();
                            else if (msg.isEmpty())
                                Snackbar.make(v, "Enter Message", Snackbar.LENGTH_SHORT).show();
                            else {
                                alertDialog.dismiss();
                                // title and msg are kept in fields because send_notification reads
                                // them from there rather than taking parameters.
                                send_notification();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // If click on "cancel" button
                e_canc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                // Show the dialog
                alertDialog.show();

                break;
        }
    }

    /**
     * Shows a modal, non-cancelable progress dialog, then posts title and msg. The dialog is
     * dismissed by onResponse or onError for the tag "push_notification", or here if building the
     * JSON fails.
     */
    public void send_notification() throws JSONException {

        loading = ProgressDialog.show(getActivity(), "", "Please wait...", false, false);
        try {
            JSONObject object = new JSONObject();
            object.put("title", title);
            object.put("msg", msg);
            serviceHelper.JsonObjectRequest(Api.push_notification, object, "push_notification");
        } catch (JSONException e) {
            e.printStackTrace();
            loading.dismiss();
        }
    }
}
