/*
 * Binds a list of question_list items to rows that show the question, visitor id, name and
 * company. Each row has an expandable section that opens and closes when the row is tapped.
 * onBindViewHolder resets every row to collapsed with the down arrow, and the ViewHolder's click
 * handler flips the expandable layout and the arrow drawable together, so the icon always follows
 * the layout's state.
 */
package ifex.www.agnaindia.com.ifex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.list.question_list;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class a_question_adapter extends RecyclerView.Adapter<a_question_adapter.ViewHolder> implements View.OnClickListener{

    List<question_list> question_lists;
    private Context context;
    private ImageLoader imageLoader ;

    /**
     * Keeps a reference to the caller's list, not a copy, so getItemCount follows the list's
     * current size.
     */
    public a_question_adapter(List<question_list> notif_items, Context context) {
        this.question_lists = notif_items;
        this.context = context;
    }

    @Override
    public a_question_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.design_admin_question, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(a_question_adapter.ViewHolder holder, int position) {

        question_list questionList = question_lists.get(position);

        holder.ques.setText(questionList.getQuestion());
        holder.v_id.setText(questionList.getVisitor_id());
        holder.name.setText(questionList.getName());
        holder.company.setText(questionList.getCompany());
        holder.expand.collapse();
        // Set together with the collapse so the icon matches the state that the click handler
        // reads on the next tap.
        holder.down_img.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down_black));

    }

    @Override
    public int getItemCount() {
        return question_lists.size();
    }

    /**
     * The adapter-level click handler has no body. Row taps are handled by the ViewHolder.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * The expanded state lives only in the row's ExpandableLayout. onBindViewHolder closes it, so a
     * row rebound to another item, or scrolled back, starts closed with the arrow down.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView ques,name,company,v_id;
        ExpandableLayout expand;
        LinearLayout vl;
        ImageView down_img;

        ViewHolder(View itemView) {
            super(itemView);
            ques = (TextView) itemView.findViewById(R.id.ques);
            v_id = (TextView) itemView.findViewById(R.id.v_id);
            name = (TextView) itemView.findViewById(R.id.name);
            company = (TextView) itemView.findViewById(R.id.company);
            expand = (ExpandableLayout)itemView.findViewById(R.id.expand);
            vl = (LinearLayout)itemView.findViewById(R.id.vl);
            down_img = (ImageView) itemView.findViewById(R.id.down_img);
            // Only the vl container is wired for clicks, so taps elsewhere in the row do not
            // toggle it.
            vl.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.vl :
                    // Decides from the layout's current state, so two taps bring the row back to
                    // where it started.
                    if(expand.isExpanded()){
                        expand.collapse();
                        down_img.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down_black));
                    }else {
                        expand.expand();
                        down_img.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_top_black));
                    }
                    break;

            }

        }
    }
}
