/*
 * Shows the admin's event list and lets an admin change an event's status. Binding stores each
 * event's id, speaker list, date and status code on its ViewHolder, colours the status text, and
 * formats a 12-hour time range plus the day and month taken from a dd-MM-yyyy date. A tap opens
 * Admin_event_info for that event. A long press opens a dialog with three radio buttons, and
 * confirming it posts the chosen status code to the status-change endpoint through a
 * JsonServiceHelper owned by the holder. On a success reply the hosting activity is finished and
 * restarted with its own intent, without animation, so the screen is built again.
 */
package ifex.www.agnaindia.com.ifex.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import ifex.www.agnaindia.com.ifex.Activity.Admin_event_info;
import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.list.event_list;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class admin_event_adapter extends RecyclerView.Adapter<admin_event_adapter.ViewHolder> implements View.OnClickListener{

    List<event_list> event_lists;
    private Context context;
    /**
     * Held separately from context because the success path finishes and restarts this activity.
     */
    private final Activity activity;

    public admin_event_adapter(List<event_list> event_lists, Context context, Activity activity) {

        this.event_lists = event_lists;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public admin_event_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.design_event_list, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(admin_event_adapter.ViewHolder holder, int position) {


        event_list e_list = event_lists.get(position);

        // Row data is copied into holder fields because the click and long-click handlers read the
        // id and status from the holder, not from the list.
        holder.id=e_list.getId();
        holder.event_name.setText(e_list.getEvent_name());

        holder.speaker_list = e_list.getSpeaker_list();
        holder.e_dates=e_list.getEvents_date();
        holder.s_status=e_list.getEvent_status();
        holder.status.setText(e_list.getEvent_sname());

        // Status codes map to colours: "0" is blue, "1" is green and "2" is red. Any other value
        // keeps whatever colour the recycled view last had.
        switch (holder.s_status){
            case "0" :
                holder.status.setTextColor(Color.parseColor("#00aaff"));
                break;
            case "1" :
                holder.status.setTextColor(Color.parseColor("#238e05"));
                break;
            case "2" :
                holder.status.setTextColor(Color.parseColor("#ec0413"));

                break;
        }
        Date d,t,t1;
        try {
            // Times arrive in 24-hour HH:mm:ss form and are shown in 12-hour form. For example,
            // 14:30:00 and 16:00:00 become "02:30 PM - 04:00 PM", with the AM/PM text following
            // the device locale.
            t=new SimpleDateFormat("HH:mm:ss").parse(e_list.getEvent_stime());
            String s= new SimpleDateFormat("hh:mm aa").format(t);
            t1=new SimpleDateFormat("HH:mm:ss").parse(e_list.getEvent_etime());
            String e= new SimpleDateFormat("hh:mm aa").format(t1);
            holder.event_time.setText(s+" - "+e);

            // A date with day 05 and month 03 gives e_day "05" and e_date "Mar" in an English
            // locale.
            d=new SimpleDateFormat("dd-MM-yyyy").parse(holder.e_dates);
            SimpleDateFormat sdf1=new SimpleDateFormat("dd");
            String event_day=sdf1.format(d);
            holder.e_day.setText(event_day);

            // The same string is parsed a second time, so d ends up holding the same date as
            // before.
            d=new SimpleDateFormat("dd-MM-yyyy").parse(holder.e_dates);
            SimpleDateFormat sdf=new SimpleDateFormat("MMM");
            String event_date=sdf.format(d);
            holder.e_date.setText(event_date);

            holder.e_d1=new SimpleDateFormat("dd MMM, yyyy").format(d);

        } catch (ParseException e) {
            // A parse failure is only logged. Views after the failing step keep the text they had
            // before this bind.
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return event_lists.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each holder is both a click target and a network listener. It creates its own
     * JsonServiceHelper and alertdialog and receives the status-change reply itself, so the reply
     * is handled by whichever holder sent the request.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener,IServiceListener ,IAlertListener{
        TextView event_time,event_name,e_day,status,e_date;
        LinearLayout click_e;
        String e_dates,id,s_status,speaker_list;
        /**
         * Created when a status request is sent, and dismissed by onResponse or onError for the
         * "e_status" tag.
         */
        ProgressDialog loading;
        JsonServiceHelper serviceHelper;
        alertdialog alert;
        String smsg;
        String TAG = "e_status";
        String e_d1;

        ViewHolder(View itemView) {
            super(itemView);
            event_time = (TextView) itemView.findViewById(R.id.event_time);
            event_name = (TextView) itemView.findViewById(R.id.event_name);
            e_day = (TextView) itemView.findViewById(R.id.e_day);
            status = (TextView) itemView.findViewById(R.id.status);
            e_date = (TextView) itemView.findViewById(R.id.e_date);
            click_e=(LinearLayout)itemView.findViewById(R.id.click_e);
            click_e.setOnClickListener(this);
            click_e.setOnLongClickListener(this);
            // One helper per holder, with the holder registered as its listener.
            serviceHelper = new JsonServiceHelper(context);
            alert = new alertdialog(context);
            serviceHelper.setServiceListener(this);
            alert.setServiceListener(this);

        }


        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.click_e:

                    // Passes the shown event name and the bound id to the detail screen as the
                    // extras e_title and e_id.
                    Intent intent = new Intent(context,Admin_event_info.class);
                    intent.putExtra("e_title",event_name.getText().toString());
                    intent.putExtra("e_id",id);
                    context.startActivity(intent);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()){
                case R.id.click_e :
                    LayoutInflater mInflater = LayoutInflater.from(context);
                    // Inflated with a null parent because this view goes into a dialog, not into
                    // the list.
                    View mView = mInflater.inflate(R.layout.design_status, null);
                    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);

                    mAlertDialog.setView(mView);
                    final RadioButton n_start = (RadioButton) mView.findViewById(R.id.n_start);
                    final RadioButton start = (RadioButton) mView.findViewById(R.id.start);
                    final RadioButton finished = (RadioButton) mView.findViewById(R.id.finished);
                    final TextView okView = (TextView) mView.findViewById(R.id.e_ok);
                    final TextView cancelView = (TextView) mView.findViewById(R.id.e_cancel);
                    final AlertDialog alertDialog = mAlertDialog.create();
                        okView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                try {
                                    // The checked button maps to the same codes used for
                                    // colouring: not started is "0" and started is "1". Anything
                                    // else, including no selection at all, sends "2".
                                    if (n_start.isChecked()) {
                                        s_status = "0";
                                    } else if (start.isChecked()) {
                                        s_status = "1";
                                    } else {
                                        s_status = "2";
                                    }
                                    // The choice dialog closes before the blocking progress dialog
                                    // opens. s_status on the holder is overwritten before the
                                    // server confirms the change.
                                    alertDialog.dismiss();
                                    loading = ProgressDialog.show(context,"", "Please wait...",false,false);
                                    JSONObject object =new JSONObject();
                                    object.put("status",s_status);
                                    object.put("event_id",id);
                                    // The reply comes back to this holder's onResponse or onError
                                    // under the tag "e_status".
                                    serviceHelper.JsonObjectRequest(Api.event_status_change,object,"e_status");
                                } catch (JSONException e) {
                                    loading.dismiss();
                                    e.printStackTrace();
                                }

                            }
                        });
                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    break;
            }
            // Returns true so the long press is consumed and no normal click follows it.
            return true;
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
            switch (requestId){
                case "e_status" :
                    // Dismissed before parsing so the progress dialog closes whatever the reply
                    // contains.
                    loading.dismiss();
                    try {
                        String s = response.getString("status");
                        switch (s){
                            // On "1" the server's message is shown and the activity restarts with
                            // its own intent. The overridePendingTransition(0, 0) calls around
                            // finish and startActivity turn off the close and open animations.
                            case "1" :
                                smsg= response.getString("message");
                                Toast.makeText(context,smsg, Toast.LENGTH_SHORT).show();
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                                activity.startActivity(activity.getIntent());
                                activity.overridePendingTransition(0, 0);
                                break;
                            // Any other status only shows the server's message, while the holder
                            // keeps the status that was chosen locally.
                            default:
                                smsg= response.getString("message");
                                Toast.makeText(context,smsg, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @Override
        public void onError(String error, String requestId) {
            // Only closes the progress dialog and logs the error. The row's displayed status text
            // is not changed.
            switch (requestId) {
                case "e_status":
                    loading.dismiss();
                    Log.d(TAG, "Error: " + error);
                    break;
            }

        }
    }
}
