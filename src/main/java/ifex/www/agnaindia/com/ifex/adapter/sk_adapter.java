/*
 * Shows speaker rows in a RecyclerView and opens speaker_info with the tapped row's details.
 * onBindViewHolder copies each sk_list record into its holder. Name, title and sk_cmp go into text
 * views, while desc, img and ppt are stored as holder fields, and img also loads into a
 * NetworkImageView through the Volley ImageLoader. The holder's click handler reads back those
 * views and fields, so the extras always match the record most recently bound to that holder. The
 * from string given to the constructor is passed through unchanged as the from extra.
 */
package ifex.www.agnaindia.com.ifex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import ifex.www.agnaindia.com.ifex.Activity.speaker_info;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.list.sk_list;
import ifex.www.agnaindia.com.ifex.volley.CustomVolleyRequest;

import java.util.List;

public class sk_adapter extends RecyclerView.Adapter<sk_adapter.ViewHolder> implements View.OnClickListener {
    List<sk_list> sk_lists;
    /**
     * Forwarded to speaker_info as the from extra on every tap.
     */
    String from;
    private Context context;
    private ImageLoader imageLoader;

    public sk_adapter(List<sk_list> empList, Context context, String from) {
        super();
        this.sk_lists = empList;
        this.context= context;
        this.from=from;
    }

    @Override
    public void onClick(View v) {

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView sk_name,sk_title,sk_cmp;
        CardView sk_info;
        NetworkImageView sk_img;
        /**
         * Set on every bind so that a recycled holder carries its current record's values to the
         * click handler rather than an earlier row's.
         */
        String desc,id,img,ppt;

        ViewHolder(View v) {
            super(v);

            sk_img=v.findViewById(R.id.sk_img);
            sk_title=v.findViewById(R.id.sk_title);
            sk_name=v.findViewById(R.id.sk_name);
            sk_cmp=v.findViewById(R.id.sk_cmp);
            sk_info=v.findViewById(R.id.sk_info);

            sk_info.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Only the card is registered with this listener, in the constructor, and this check
            // limits the action to that view.
            if(v.getId()==R.id.sk_info)
            {

                Intent i=new Intent(context, speaker_info.class);

                // The stored context may not be an Activity, and starting an activity from a
                // non-Activity context requires NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The text extras come from the views rather than the record, so they hold what
                // onBindViewHolder last set on them.
                i.putExtra("spk_name",sk_name.getText().toString());
                i.putExtra("spk_des",sk_title.getText().toString());
                i.putExtra("spk_pos",sk_cmp.getText().toString());
                i.putExtra("spk_con",desc);
                i.putExtra("spk_img",img);
                i.putExtra("spk_ppt",ppt);
                i.putExtra("from",from);

                context.startActivity(i);

            }

        }
    }

    @Override
    public sk_adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.design_speaker_list, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder (sk_adapter.ViewHolder holder, int position) {

        sk_list list = sk_lists.get(position);

        holder.id=list.getSpk_id();

        holder.sk_name.setText(list.getSpk_name());
        holder.sk_title.setText(list.getSpk_title());
        holder.sk_cmp.setText(list.getSpk_cmp());

        holder.desc=list.getSpk_desc();
        holder.img=list.getSpk_img();
        holder.ppt=list.getSpk_ppt();

        // The loader is fetched again from CustomVolleyRequest.getInstance(context) on each bind
        // rather than once for the adapter.
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        // spk_pic shows while the image loads and also if the request fails.
        holder.sk_img.setDefaultImageResId(R.drawable.spk_pic);
        holder.sk_img.setErrorImageResId(R.drawable.spk_pic);
        // Setting the URL on every bind makes a recycled view switch to its new row's image
        // instead of keeping the old one.
        holder.sk_img.setImageUrl(holder.img, imageLoader);

    }

    @Override
    public int getItemCount() {
        return sk_lists.size();
    }
}
