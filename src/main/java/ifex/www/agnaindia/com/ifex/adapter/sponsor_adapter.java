/*
 * Shows sponsor images in a RecyclerView, one NetworkImageView per sponsor_list record, loaded by
 * URL through the ImageLoader from CustomVolleyRequest. Rows are inflated from design_sponser, and
 * each is bound to the record at its position. spk_pic shows while an image loads and when loading
 * fails. The list is kept by reference, so changes made by the caller appear only after the
 * adapter is notified.
 */
package ifex.www.agnaindia.com.ifex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.list.sponsor_list;
import ifex.www.agnaindia.com.ifex.volley.CustomVolleyRequest;

import java.util.List;

public class sponsor_adapter extends RecyclerView.Adapter<sponsor_adapter.ViewHolder> implements View.OnClickListener {
    List<sponsor_list> sponsor_lists;

    private Context context;
    private final String mActivity;
    private ImageLoader imageLoader;
    String old_name = null;

    public sponsor_adapter(List<sponsor_list> eve_list, Context context, String mActivity) {
        super();
        this.sponsor_lists = eve_list;
        this.context= context;
        this.mActivity=mActivity;
    }

    @Override
    public void onClick(View v) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        NetworkImageView sp_img;
        String img;

        ViewHolder(View v) {
            super(v);

            sp_img=v.findViewById(R.id.sp_img);

        }

    }

    @Override
    public sponsor_adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.design_sponser, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder (sponsor_adapter.ViewHolder holder, int position) {

        sponsor_list list = sponsor_lists.get(position);

        // The URL is stored on the holder and then passed to setImageUrl, so a rebound holder
        // requests the new row's image.
        holder.img=list.getImg();

        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        holder.sp_img.setDefaultImageResId(R.drawable.spk_pic);
        holder.sp_img.setErrorImageResId(R.drawable.spk_pic);
        holder.sp_img.setImageUrl(holder.img, imageLoader);

    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException for a null list; an empty list shows no rows.
        return sponsor_lists.size();
    }

}
