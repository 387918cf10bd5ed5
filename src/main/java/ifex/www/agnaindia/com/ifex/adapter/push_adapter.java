/*
 * Shows stored push notifications as a list, shading unread ones and marking them read when
 * tapped. onBindViewHolder colors each row by its status. The holder's click handler writes status
 * '1' to the notification table in the local NIPM_db database, updates the in-memory item and
 * repaints the row, so a later rebind shows the same read state.
 */
package ifex.www.agnaindia.com.ifex.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.list.push_list;

import java.util.List;

public class push_adapter extends RecyclerView.Adapter<push_adapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private ImageLoader imageLoader;
    List<push_list> push_lists;
    SQLiteDatabase db;

    public push_adapter(List<push_list> push_lists, Context context) {
        this.push_lists = push_lists;
        this.context = context;
    }

    @Override
    public push_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.design_question, parent, false);
        push_adapter.ViewHolder viewHolder = new push_adapter.ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final push_adapter.ViewHolder holder, int position) {

        push_list list = push_lists.get(position);
        holder.title.setText(list.getTitle());
        holder.date.setText(list.getDate());
        holder.msg.setText(list.getMsg());
        holder.status = list.getStatus();
        // Status "0" is shown shaded, and any other value shows white. A null status throws
        // NullPointerException here.
        if(holder.status.equals("0")){
            holder.li.setBackgroundColor(Color.parseColor("#d2efefef"));
        }else{
            holder.li.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    @Override
    public int getItemCount() {

        return push_lists.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title,date,msg;
        String status;
        LinearLayout li;
        public ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.ques);
            date = (TextView) itemView.findViewById(R.id.date);
            msg = (TextView) itemView.findViewById(R.id.msg);
            li = (LinearLayout)itemView.findViewById(R.id.li);
            msg.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);
            li.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.li:
                    // mark the notification as read
                    db = context.openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
                    // Rows are matched on the displayed date text, so every notification with the
                    // same date string is marked read at once.
                    db.execSQL("UPDATE notification set status='1' WHERE date = ?", new Object[]{date.getText().toString()});
                    db.close();
                    // Updating the list item keeps the row white when it is recycled and rebound.
                    // getAdapterPosition gives the holder's current position, not the one it had
                    // at bind time.
                    push_lists.get(getAdapterPosition()).setStatus("1");
                    li.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

}
