/*
 * Shows one event to an admin. The title and id come from the launching Intent's "e_title" and
 * "e_id" extras, and the visitor count is fetched from the server on each resume. A blocking
 * progress dialog opens before the request and is dismissed in onResponse, in onError, or when
 * building the JSON fails. Two cards open the question screen or the scanner for the same event
 * id.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_event_info extends AppCompatActivity implements View.OnClickListener,IServiceListener,IAlertListener {
    CardView a_scan,a_question;
    TextView event_title ,count;
    /**
     * e_id is read once in onCreate and reused for the count request and both launched screens.
     */
    String TAG = "Admin_Event_Info",e_id;
    ProgressDialog loading;
    JsonServiceHelper serviceHelper = new JsonServiceHelper(this);
    alertdialog alert = new alertdialog(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_event_info);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Event Info");
        }
        a_scan = (CardView)findViewById(R.id.a_scan);
        a_question = (CardView)findViewById(R.id.a_question);
        count = (TextView)findViewById(R.id.count);
        event_title = (TextView)findViewById(R.id.event_title);
        Intent intent = getIntent();
        event_title.setText(intent.getStringExtra("e_title"));
        e_id = intent.getStringExtra("e_id");
        a_scan.setOnClickListener(this);
        a_question.setOnClickListener(this);
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
    }
    /**
     * Fetching in onResume refreshes the count when the user returns, for example from the
     * scanner.
     */
    @Override
    protected void onResume(){
        super.onResume();
        getdata();
    }
    public void getdata() {
        // Created with cancelable false, so only the dismiss calls in the handlers close it.
        loading = ProgressDialog.show(Admin_event_info.this,"","Please wait...",false,false);
        try{
            String url = Api.visitor_count;
            JSONObject obj = new JSONObject();
            obj.put("event_id",e_id);
            // Tag "count" routes the reply to the "count" cases in onResponse and onError.
            serviceHelper.JsonObjectRequest(url,obj,"count");

        }catch (JSONException e){
            e.printStackTrace();
            loading.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.a_question:
                Intent intent = new Intent(Admin_event_info.this,question.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The question screen gets "from" set to "admin", plus the event id and the title
                // read back from the TextView.
                intent.putExtra("from","admin");
                intent.putExtra("event_id",e_id);
                intent.putExtra("e_title",event_title.getText().toString());
                startActivity(intent);
                break;
            case R.id.a_scan:
                Intent intent1 = new Intent(Admin_event_info.this,scanner.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("event_id",e_id);
                startActivity(intent1);
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        // Back explicitly starts Admin_dash and finishes this screen, rather than relying on the
        // back stack.
        startActivity(new Intent(Admin_event_info.this,Admin_dash.class));
        finish();
    }
    @Override
    public void onResponse(JSONObject result, String tag) {
        switch (tag){
            case "count":
                loading.dismiss();
                try {
                    String status=result.getString("status");
                    switch (status){
                        case "1":
                            // Reads "count" from the first element of the "data" array. An empty
                            // array throws JSONException, which the catch handles by dismissing
                            // the dialog.
                            JSONArray array = result.getJSONArray("data");
                            JSONObject objects = array.getJSONObject(0);
                            count.setText(objects.getString("count"));
                            break;
                        default:
                            // Any status other than "1" leaves the previously shown count
                            // unchanged.
                            loading.dismiss();
                            break;
                    }
                }catch (JSONException e){
                    loading.dismiss();
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onError(String error, String tag) {
        switch (tag){
            case "count":
                loading.dismiss();
                Log.d(TAG,"Error: "+error);
                break;
        }
    }

    @Override
    public void onclick(DialogInterface dialog, String tag) {
        switch (tag){
            case "count":
                dialog.dismiss();
                break;
            case "Network":
                dialog.dismiss();
                break;
        }
    }
}
