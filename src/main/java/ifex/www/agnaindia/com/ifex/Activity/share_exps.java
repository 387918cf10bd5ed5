/*
 * Shows the feedback questions fetched from the server and sends the visitor's answers back.
 * onCreate empties the local question table, reads the visitor id from the user_id table and
 * requests the list. onResponse with tag "ques" builds the rows, and the typed answers land in the
 * question table. A submit click reads the answered rows from that table and posts them. The
 * "feedback" reply opens a dialog whose OK closes the screen only on success.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.adapter.ques_adapter;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.list.gen_ques_list;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback questions with answer boxes. ques_adapter keeps each typed answer in the local
 * question table; submit sends the stored answers with the visitor's id.
 */
public class share_exps extends AppCompatActivity implements IServiceListener, IAlertListener, View.OnClickListener {

    String TAG = "Feedback";
    /**
     * Both helpers only store the context when built, so they can be created as field initializers
     * before onCreate; their listeners are attached in onCreate.
     */
    JsonServiceHelper serviceHelper = new JsonServiceHelper(this);
    alertdialog alert = new alertdialog(this);
    RecyclerView recyclerView;
    ProgressBar pb;
    TextView err;
    /**
     * Rebuilt on each "ques" reply; the adapter is handed this same list object.
     */
    List<gen_ques_list> gen_ques_lists = new ArrayList<>();
    SQLiteDatabase db;
    /**
     * Stays null when the user_id table is missing or empty, since a failed lookup is caught.
     */
    String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_exps);
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.se_list);
        pb = (ProgressBar) findViewById(R.id.se_pb);
        err = (TextView) findViewById(R.id.se_err);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.se_submit).setOnClickListener(this);

        // The table ques_adapter writes, emptied so it holds only this visit's answers.
        db = openOrCreateDatabase("NIPM_db", MODE_PRIVATE, null);
        // The table must exist before the DELETE, which would otherwise fail on a first run.
        db.execSQL("CREATE TABLE IF NOT EXISTS question(id varchar,question varchar,answer varchar);");
        db.execSQL("DELETE FROM question");
        try {
            // Only the first row's first column is used as the visitor id.
            Cursor cursor = db.rawQuery("SELECT * FROM user_id", null);
            if (cursor.moveToFirst()) {
                user_id = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.getStackTrace();
        }
        // Closed here and reopened in onClick, so no handle stays open while the screen is shown.
        db.close();

        // Without a network no request is sent and the message stands in place of the list; submit
        // still checks the network on its own.
        if (alert.isNetworkAvailable()) {
            pb.setVisibility(View.VISIBLE);
            serviceHelper.JsonObjectRequest(Api.feedback_list, new JSONObject(), "ques");
        } else {
            pb.setVisibility(View.GONE);
            err.setVisibility(View.VISIBLE);
            err.setText("No Network Connection");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            JSONArray answers = new JSONArray();
            db = openOrCreateDatabase("NIPM_db", MODE_PRIVATE, null);
            // Binding the text "null" skips rows holding that string. Rows with an SQL NULL answer
            // drop out too, because NULL <> 'null' is not true. Every other row, an empty-string
            // answer included, is sent.
            Cursor cursor = db.rawQuery("SELECT id, answer FROM question WHERE answer <> ?", new String[]{"null"});
            while (cursor.moveToNext()) {
                answers.put(new JSONObject().put("id", cursor.getString(0)).put("answer", cursor.getString(1)));
            }
            cursor.close();
            db.close();
            // With nothing answered no request goes out; for example, three questions with none
            // typed give an empty array and only the toast.
            if (answers.length() == 0) {
                Toast.makeText(this, "Please answer the questions", Toast.LENGTH_SHORT).show();
            } else if (!alert.isNetworkAvailable()) {
                alert.alert_Msg("No Network Connection Available", "Network");
            } else {
                JSONObject object = new JSONObject();
                // The id read in onCreate.
                object.put("visitor_id", user_id);
                object.put("answers", answers);
                // The reply returns to onResponse under the tag "feedback".
                serviceHelper.JsonObjectRequest(Api.overall_feedback, object, "feedback");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        try {
            // The tag given when each request was sent picks the branch that handles its reply.
            switch (tag) {
                case "ques":
                    pb.setVisibility(View.GONE);
                    // Cleared first so a repeated reply doesn't append duplicate rows.
                    gen_ques_lists.clear();
                    // Any status other than "1" leaves the list empty and shows "No Questions".
                    if (response.getString("status").equals("1")) {
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            gen_ques_list list = new gen_ques_list();
                            list.setId(array.getJSONObject(i).getString("id"));
                            list.setQuestion(array.getJSONObject(i).getString("question"));
                            gen_ques_lists.add(list);
                        }
                        recyclerView.setAdapter(new ques_adapter(gen_ques_lists, this));
                    } else {
                        err.setVisibility(View.VISIBLE);
                        err.setText("No Questions");
                    }
                    break;
                case "feedback":
                    // Success tags the dialog "done" and anything else "serror"; onclick closes
                    // the screen only for "done", so after a failure the stored answers remain for
                    // another try.
                    alert.alert_Msg(response.getString("message"), response.getString("status").equals("1") ? "done" : "serror");
                    break;
            }
        } catch (JSONException e) {
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, String tag) {
        // The error is only logged; nothing is shown to the user.
        pb.setVisibility(View.GONE);
        Log.d(TAG, "Error: " + error);
    }

    @Override
    public void onclick(DialogInterface dialog, String tag) {
        dialog.dismiss();
        // Every dialog this screen opens ends here, since alertdialog hands OK clicks to this
        // listener instead of closing the dialog itself.
        if (tag.equals("done")) {
            finish();
        }
    }
}
