/*
 * Shows question_list records in a RecyclerView, one row per record, with only the question text
 * visible. The list given to the constructor is kept by reference, not copied. onCreateViewHolder
 * inflates a design_question row and caches its text view, and onBindViewHolder fills that view
 * from the record at the given position. getItemCount reads the same list, so a caller that
 * changes the list must notify the adapter before new rows appear.
 */
package ifex.www.agnaindia.com.ifex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.list.question_list;

import java.util.List;

public class question_adapter extends RecyclerView.Adapter<question_adapter.ViewHolder> implements View.OnClickListener {
    List<question_list> question_lists;
    private Context context;
    private ImageLoader imageLoader;

    public question_adapter(List<question_list> empList, Context context) {
        super();
        this.question_lists = empList;
        this.context= context;
    }

    @Override
    public void onClick(View v) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView ques;

        ViewHolder(View v) {
            super(v);

            ques=v.findViewById(R.id.ques);

        }

    }

    @Override
    public question_adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.design_question, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder (question_adapter.ViewHolder holder, int position) {

        question_list list = question_lists.get(position);

        holder.ques.setText(list.getQuestion());

    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the constructor was given a null list; an empty list
        // shows no rows.
        return question_lists.size();
    }

}
