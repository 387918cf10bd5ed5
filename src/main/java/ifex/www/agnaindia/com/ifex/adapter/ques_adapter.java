/*
 * Shows a list of feedback questions, each with an answer field, and saves every edit to the
 * question table in the local NIPM_db database. onBindViewHolder sets the question text and stores
 * the row id on the holder. The holder's text watcher reads that id on every change, so the answer
 * goes to whichever row the holder is bound to at that moment. Each edit opens the database,
 * creates the table if needed, updates or inserts the row for this id, and then closes the
 * database.
 */
package ifex.www.agnaindia.com.ifex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.list.gen_ques_list;

import java.util.List;

public class ques_adapter extends RecyclerView.Adapter<ques_adapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private ImageLoader imageLoader;
    List<gen_ques_list> gen_ques_lists;

    public ques_adapter(List<gen_ques_list> gen_ques_lists, Context context) {
        this.gen_ques_lists = gen_ques_lists;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.design_feedback, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        gen_ques_list list = gen_ques_lists.get(position);
        holder.question.setText(list.getQuestion());
        // The watcher uses this id for its database writes, so it must be set before the user can
        // type into a recycled row.
        holder.id = list.getId();

    }

    @Override
    public int getItemCount() {

        return gen_ques_lists.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView question,answer;
        SQLiteDatabase db;
        String id;

        public ViewHolder(View itemView) {
            super(itemView);

            question = (TextView) itemView.findViewById(R.id.question);
            answer = (TextView) itemView.findViewById(R.id.answer);

            answer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // store the typed answer, or 'null' when empty
                    db = context.openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);

                    // All columns are varchar, so the id is stored and compared as text.
                    db.execSQL("CREATE TABLE IF NOT EXISTS question(id varchar,question varchar,answer varchar);");

                    try {
                        Cursor cur = db.rawQuery("SELECT * FROM question where id=" + id, null);

                        // If a row already exists for this id it is updated in place; otherwise a
                        // new one is inserted.
                        if (cur.getCount() > 0) {
                            if (answer.getText().toString().isEmpty()) {
                                // The stored value is the four-letter text 'null', not SQL NULL,
                                // so any reader must test for that string.
                                db.execSQL("UPDATE question SET answer = 'null' where id = '" + id + "'");
                            } else {
                                db.execSQL("UPDATE question SET answer = ? where id = '" + id + "'", new Object[]{answer.getText().toString()});
                            }
                        } else {
                            if (answer.getText().toString().isEmpty()) {
                                // New rows also copy the question text currently shown in the
                                // holder.
                                db.execSQL("INSERT INTO question VALUES('" + id + "',?,'null');", new Object[]{question.getText().toString()});
                            } else {
                                db.execSQL("INSERT INTO question VALUES('" + id + "',?,?);", new Object[]{question.getText().toString(), answer.getText().toString()});
                            }
                        }
                        cur.close();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This line also runs after a caught exception, because the catch does not
                    // rethrow.
                    db.close();

                }
            });

        }

    }

    @Override
    public void onClick(View v) {

    }

}
