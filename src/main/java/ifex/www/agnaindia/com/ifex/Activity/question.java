/*
 * Lists questions for an event and, in visitor mode, lets the visitor post a new one. The "from"
 * extra picks the mode. "user" loads the visitor's own questions under tag "ques_list" and keeps
 * the input box and send button. Any other value hides both and loads every question for the
 * event, with name and company, under tag "a_ques_list". Each request goes through serviceHelper
 * with a tag, and onResponse and onError switch on that tag to set the progress bar, the list and
 * the error text. A successful post restarts the activity with its own intent, which reloads the
 * list.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.adapter.a_question_adapter;
import ifex.www.agnaindia.com.ifex.adapter.question_adapter;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.list.question_list;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class question extends AppCompatActivity implements View.OnClickListener,IServiceListener,IAlertListener {
    String TAG="Question";
    RecyclerView recyclerView;
    /**
     * squestion holds the text last sent, and smsg holds the last message read from a reply.
     */
    String userid,from,squestion,smsg,event_id,event_name;
    JsonServiceHelper serviceHelper=new JsonServiceHelper(this);
    alertdialog alert=new alertdialog(this);
    /**
     * Shared by both list modes; it is cleared before each parse so a reload does not append to
     * the old rows.
     */
    List<question_list> question_lists;
    ProgressBar pb;
    TextView err;
    FloatingActionButton send;
    /**
     * Input box for a new question; it is hidden outside visitor mode.
     */
    EditText question;
    ProgressDialog loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView=(RecyclerView)findViewById(R.id.question_list);
        pb=(ProgressBar)findViewById(R.id.pb);
        err=(TextView)findViewById(R.id.err);
        question=(EditText)findViewById(R.id.question);
        send=(FloatingActionButton)findViewById(R.id.send);
        send.setOnClickListener(this);
        Intent i=getIntent();
        from=i.getStringExtra("from");
        event_id=i.getStringExtra("event_id");
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        question_lists=new ArrayList<>();
        // Only the exact value "user" selects visitor mode. userid is read only then, and e_title
        // only in the other mode.
        if (from.equals("user")){
            userid=i.getStringExtra("userid");
            getSupportActionBar().setTitle("Ask Question?");
            getdata();
        }else{
            event_name=i.getStringExtra("e_title");
            send.setVisibility(View.GONE);
            question.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Event Questions?");
            getquestion();
        }
    }
    /**
     * Asks for the questions this visitor posted for the event. The list stays hidden behind the
     * progress bar until onResponse or onError handles "ques_list".
     */
    public void getdata(){
        if (alert.isNetworkAvailable()){
            pb.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("visitor_id",userid);
                jsonObject.put("event_id",event_id);
                // The tag "ques_list" is how onResponse and onError route this reply.
                serviceHelper.JsonObjectRequest(Api.question_user_list,jsonObject,"ques_list");
            }catch (JSONException e) {
                e.printStackTrace();
                pb.setVisibility(View.GONE);
                err.setVisibility(View.VISIBLE);
                // Reached only if building the request body fails; the list stays hidden.
                err.setText("We are getting trouble to reach you");
            }
        }else{
            // Without a network nothing is requested, and the progress bar is left as it was.
            alert.alert_Msg("No Network Connection Available","Network");
        }
    }
    /**
     * Unlike getdata, this sends only event_id, and each row of the reply is parsed with
     * visitor_id, name and company as well as the question.
     */
    public void getquestion(){
        if (alert.isNetworkAvailable()){
            pb.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event_id",event_id);
                serviceHelper.JsonObjectRequest(Api.question_list,jsonObject,"a_ques_list");
            }catch (JSONException e) {
                e.printStackTrace();
                pb.setVisibility(View.GONE);
                err.setVisibility(View.VISIBLE);
                err.setText("We are getting trouble to reach you");
            }
        }else{
            alert.alert_Msg("No Network Connection Available","Network");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send:
                squestion=question.getText().toString();
                // isEmpty checks length only, so text of two spaces passes and is sent as a
                // question.
                if (squestion.isEmpty()){
                    Snackbar.make(v, "Enter the question!", Snackbar.LENGTH_SHORT).show();
                }else{
                    if (alert.isNetworkAvailable()){
                        // Non-cancelable dialog; only the ask_ques branches of onResponse and
                        // onError, or the catch below, close it.
                        loading=ProgressDialog.show(question.this,"","Please wait...",false,false);
                        try{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("visitor_id",userid);
                            jsonObject.put("event_id",event_id);
                            jsonObject.put("ques",squestion);
                            serviceHelper.JsonObjectRequest(Api.ask_question,jsonObject,"ask_ques");
                        }catch (JSONException e) {
                            e.printStackTrace();
                            loading.dismiss();
                        }
                    }else{
                        alert.alert_Msg("No Network Connection Available","Network");
                    }
                }
                break;
        }
    }
    @Override
    public void onResponse(JSONObject response, String tag) {
        switch (tag){
            case"ask_ques":
                loading.dismiss();
                try{
                    // Status "1" is the success case. Any other value, such as "0", shows the
                    // server message in an alert and keeps the typed text.
                    switch(response.getString("status")){
                        case"1":
                            smsg=response.getString("message");
                            Toast.makeText(question.this,smsg, Toast.LENGTH_SHORT).show();
                            // Zero transition animations around finish and startActivity make the
                            // restart look like an in-place refresh. getIntent carries the same
                            // extras, so mode and ids stay the same and getdata runs again, which
                            // also leaves the input box empty.
                            overridePendingTransition(0, 0);
                            finish();
                            startActivity(getIntent());
                            overridePendingTransition(0, 0);
                            break;
                        default:
                            smsg=response.getString("message");
                            alert.alert_Msg(smsg,"serror");
                            break;
                    }
                }catch (JSONException ex){
                    // A malformed reply is only logged; the dialog was already dismissed above.
                    ex.printStackTrace();
                }
                break;
            case"ques_list":
                try{
                    question_lists.clear();
                    // Any status other than "1" is shown as no questions yet, whatever the server
                    // message says.
                    switch(response.getString("status")){
                        case"1":
                            pb.setVisibility(View.GONE);
                            // The list is made visible before the rows are parsed, so a parse
                            // failure in the catch has to hide it again.
                            recyclerView.setVisibility(View.VISIBLE);
                            JSONArray jsonArray=response.getJSONArray("data");
                            // Each row needs a "question" field. If, say, the second of three rows
                            // lacks it, getString throws, the loop stops and the catch hides the
                            // whole list.
                            for (int i=0;i<jsonArray.length();i++){
                                question_list question_list=new question_list();
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                question_list.setQuestion(jsonObject.getString("question"));
                                question_lists.add(question_list);
                            }
                            // A new adapter is set on every response rather than an existing one
                            // being updated.
                            question_adapter adapter=new question_adapter(question_lists,this);
                            recyclerView.setAdapter(adapter);
                            break;
                        default:
                            pb.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            err.setVisibility(View.VISIBLE);
                            err.setText("No Question Is Asked Yet!");
                            break;
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                    pb.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    err.setVisibility(View.VISIBLE);
                    err.setText("We are getting trouble to reach you");
                }
                break;
            case"a_ques_list":
                try{
                    question_lists.clear();
                    switch(response.getString("status")){
                        case"1":
                            pb.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The event-wide reply is read the same way as ques_list, but each row
                            // must carry all four fields, which a_question_adapter then shows.
                            JSONArray jsonArray=response.getJSONArray("data");
                            for (int i=0;i<jsonArray.length();i++){
                                question_list question_list=new question_list();
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                question_list.setVisitor_id(jsonObject.getString("visitor_id"));
                                question_list.setName(jsonObject.getString("name"));
                                question_list.setCompany(jsonObject.getString("company"));
                                question_list.setQuestion(jsonObject.getString("question"));
                                question_lists.add(question_list);
                            }
                            a_question_adapter adapter=new a_question_adapter(question_lists,this);
                            recyclerView.setAdapter(adapter);
                            break;
                        default:
                            pb.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            err.setVisibility(View.VISIBLE);
                            err.setText("No Question Is Asked Yet!");
                            break;
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                    pb.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    err.setVisibility(View.VISIBLE);
                    err.setText("We are getting trouble to reach you");
                }
                break;
        }
    }
    @Override
    public void onError(String error, String tag) {
        // For ask_ques the dialog is closed and nothing is shown. For the list tags the error text
        // replaces the progress bar, and the list is already hidden from the request step.
        switch (tag){
            case"ask_ques":
                loading.dismiss();
                Log.d(TAG,"Error: "+error);
                break;
            case"ques_list":
                pb.setVisibility(View.GONE);
                err.setVisibility(View.VISIBLE);
                err.setText("We are getting trouble to reach you");
                Log.d(TAG,"Error: "+error);
                break;
            case"a_ques_list":
                pb.setVisibility(View.GONE);
                err.setVisibility(View.VISIBLE);
                err.setText("We are getting trouble to reach you");
                Log.d(TAG,"Error: "+error);
                break;
        }
    }
    @Override
    public void onclick(DialogInterface dialog, String tag) {
        // Both handled tags only dismiss the dialog.
        switch (tag){
            case"Network":
                dialog.dismiss();
                break;
            case"ask_ques":
                dialog.dismiss();
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
