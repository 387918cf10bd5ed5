/*
 * Binds a list of event_list rows to event cards in a RecyclerView and turns raw status codes,
 * 24-hour times and dd-MM-yyyy dates into display text. onBindViewHolder copies each row's id,
 * speaker list, status and a long-form date into fields on the holder. The holder's click handler
 * later reads those fields back, along with the shown name and time, to open Event_info. The
 * tabname fixed at construction decides whether a click opens anything and which tab name is
 * passed along.
 */
package ifex.www.agnaindia.com.ifex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ifex.www.agnaindia.com.ifex.Activity.Event_info;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.list.event_list;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class event_adapter extends RecyclerView.Adapter<event_adapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Must be non-null because it is compared with "day1" and "day2" on every click; any other
     * value makes taps do nothing.
     */
    private final String tabname;
    List<event_list> event_lists;


    public event_adapter(List<event_list> event_lists, Context context, String tabname) {
        this.event_lists = event_lists;
        this.context = context;
        this.tabname = tabname;
    }

    @Override
    public event_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.design_event_list, parent, false);
        event_adapter.ViewHolder viewHolder = new event_adapter.ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final event_adapter.ViewHolder holder, int position) {

        event_list list = event_lists.get(position);

        holder.id = list.getId();
        holder.event_name.setText(list.getEvent_name());
        holder.speaker_list = list.getSpeaker_list();
        holder.e_dates = list.getEvents_date();
        holder.s_status = list.getEvent_status();
        holder.status.setText(list.getEvent_sname());
        // Status codes "0", "1" and "2" each set their own text color, and any other code leaves
        // the color a recycled view already had. A null status throws NullPointerException,
        // because a switch on a String calls hashCode.
        switch (holder.s_status) {
            case "0":
                holder.status.setTextColor(Color.parseColor("#00aaff"));
                break;
            case "1":
                holder.status.setTextColor(Color.parseColor("#238e05"));
                break;
            case "2":
                holder.status.setTextColor(Color.parseColor("#ec0413"));
                break;
        }
        try {
            // Times arrive as HH:mm:ss and are shown in 12-hour form, so "14:30:00" becomes "02:30
            // PM" in an English locale; both patterns use the device's default locale.
            Date stime = new SimpleDateFormat("HH:mm:ss").parse(list.getEvent_stime());
            DateFormat stime1 = new SimpleDateFormat("hh:mm aa");
            String stime2 = stime1.format(stime);

            Date etime = new SimpleDateFormat("HH:mm:ss").parse(list.getEvent_etime());
            DateFormat etime1 = new SimpleDateFormat("hh:mm aa");
            String etime2 = etime1.format(etime);

            holder.event_time.setText(stime2 + " - " + etime2);

            // The same dd-MM-yyyy string is parsed three times to give the day number, the short
            // month name and the long form kept in e_d1 for the detail screen; an input with day
            // 05 and month 03 shows "05" and "Mar".
            Date day = new SimpleDateFormat("dd-MM-yyyy").parse(holder.e_dates);
            DateFormat day1 = new SimpleDateFormat("dd");
            String day2 = day1.format(day);

            holder.e_day.setText(day2);

            Date edate = new SimpleDateFormat("dd-MM-yyyy").parse(holder.e_dates);
            DateFormat edate1 = new SimpleDateFormat("MMM");
            String edate2 = edate1.format(edate);

            holder.e_date.setText(edate2);

            Date edate3 = new SimpleDateFormat("dd-MM-yyyy").parse(holder.e_dates);
            DateFormat edate4 = new SimpleDateFormat("dd MMM, yyyy");
            holder.e_d1 = edate4.format(edate3);

        } catch (final ParseException e) {
            // A parse failure skips every later step in the try block, so the remaining texts and
            // e_d1 keep whatever a recycled holder last held.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        return event_lists.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView event_time,event_name,status,e_day,e_date;
        /**
         * These are filled in onBindViewHolder so that the click handler can send them without
         * looking up the row again.
         */
        String id, speaker_list,e_d1,s_status,e_dates;
        LinearLayout click_e;

        public ViewHolder(View itemView) {
            super(itemView);

            event_time = (TextView) itemView.findViewById(R.id.event_time);
            event_name = (TextView) itemView.findViewById(R.id.event_name);
            e_day = (TextView)itemView.findViewById(R.id.e_day);
            e_date = (TextView) itemView.findViewById(R.id.e_date);
            click_e = (LinearLayout)itemView.findViewById(R.id.click_e);
            status = (TextView)itemView.findViewById(R.id.status);

            // Only the click_e layout gets this holder as its listener.
            click_e.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.click_e:
                    // The two branches differ only in the tabname extra. e_date carries the long
                    // date built during binding, and e_dtime carries the already formatted time
                    // range, not the raw times.
                    if (tabname.equals("day1")) {
                        Intent s = new Intent(context, Event_info.class);
                        s.putExtra("e_name",event_name.getText().toString());
                        s.putExtra("e_list", speaker_list);
                        s.putExtra("e_date", e_d1);
                        s.putExtra("e_dtime", event_time.getText().toString());
                        s.putExtra("id", id);
                        s.putExtra("tabname","day1");
                        s.putExtra("status",s_status);
                        context.startActivity(s);
                    }else if (tabname.equals("day2")) {
                        Intent s = new Intent(context, Event_info.class);
                        s.putExtra("e_name",event_name.getText().toString());
                        s.putExtra("e_list", speaker_list);
                        s.putExtra("e_date", e_d1);
                        s.putExtra("e_dtime", event_time.getText().toString());
                        s.putExtra("id", id);
                        s.putExtra("tabname","day2");
                        s.putExtra("status",s_status);
                        context.startActivity(s);
                    }
                    break;
            }
        }

    }

    /**
     * Required by View.OnClickListener; taps are handled by each ViewHolder instead.
     */
    @Override
    public void onClick(View v) {

    }

}
