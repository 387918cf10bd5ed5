/*
 * Lets a visitor enter a unique id and validates it with the server; on success it stores the id
 * in the local user_id table and opens Events, and the screen also links to the admin and
 * exhibitor logins. onCreate makes sure the table exists. The submit click checks the input and
 * the network before validateprocess sends the request, and JsonServiceHelper calls back
 * onResponse or onError with the "visitor_validate" tag. Error and network messages go through
 * alertdialog, whose button presses come back to onclick by their tag.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import org.json.JSONException;
import org.json.JSONObject;

public class verify_id extends AppCompatActivity implements IServiceListener, IAlertListener, View.OnClickListener {

    EditText u_id;
    TextView euid, admin1, skip,Exhibitor;
    Button submit,admin;
    /**
     * u_nique holds the submitted id from the click until onResponse inserts it.
     */
    String u_nique,smsg;
    String TAG = verify_id.class.getSimpleName();
    /**
     * Both helpers are given this activity, and their listeners are set in onCreate.
     */
    JsonServiceHelper serviceHelper = new JsonServiceHelper(this);
    alertdialog alert = new alertdialog(this);
    /**
     * Shown in validateprocess and dismissed in onResponse or onError.
     */
    ProgressDialog loading;

    SQLiteDatabase db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_id);

        u_id = (EditText) findViewById(R.id.u_id);
        euid = (TextView) findViewById(R.id.euid);
        submit = (Button) findViewById(R.id.submit);
        skip = (TextView) findViewById(R.id.skip);
        admin = findViewById(R.id.admin);
        Exhibitor = findViewById(R.id.Exhibitor);


        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
        submit.setOnClickListener(this);
        admin.setOnClickListener(this);
        Exhibitor.setOnClickListener(this);

        createdb();

    }

    /**
     * Creates the table that onResponse inserts into; IF NOT EXISTS makes repeat launches leave it
     * unchanged.
     */
    public void createdb(){
        db =openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE,null);
        db.execSQL("CREATE TABLE IF NOT EXISTS user_id(id varchar);");
        db.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                u_nique = u_id.getText().toString();
                    // Only an empty string is rejected; an id made of spaces still goes to the
                    // server.
                    if(u_nique.isEmpty()){
                        Snackbar.make(v, "Enter your unique id!", Snackbar.LENGTH_SHORT).show();
                    }else {
                        if (alert.isNetworkAvailable()) {
                            try {
                                validateprocess();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // The "Network" tag routes this dialog's button press back to onclick.
                            alert.alert_Msg("No Network Connection Available","Network");
                        }

                    }

                break;

            case R.id.admin:
                startActivity(new Intent(this,admin.class));
                break;

            case R.id.Exhibitor:
                startActivity(new Intent(this,ex_login.class));
                break;
        }
    }

    public void validateprocess() throws JSONException {
        // The dialog cannot be cancelled, so it stays up until one of the callbacks dismisses it.
        loading = ProgressDialog.show(this, "", "Please wait...", false, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visitor_id", u_nique);
            // This tag string must match the case labels in onResponse and onError, or the reply
            // is ignored and the dialog stays up.
            serviceHelper.JsonObjectRequest(Api.visitor_validate, jsonObject, "visitor_validate");
        } catch (JSONException e) {
            e.printStackTrace();
            loading.dismiss();
        }

    }


    @Override
    public void onResponse(JSONObject response, String tag_json_obj) {
        switch (tag_json_obj) {
            case "visitor_validate":
                loading.dismiss();
                Log.e("new_res", String.valueOf(response));
                try {
                    String status = response.getString("status");
                    Log.e("RESPONSE", status);

                    // The status is read as a string; only "1" counts as success, and any other
                    // value shows the server's message in a dialog.
                    switch (status) {

                        case "1":
                            smsg = response.getString("message");
                            Log.e("response", smsg);
                            //Saving user id to local db//

                            db = openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE,null);
                            // The id is bound as a parameter. Each success adds another row, while
                            // timer reads only the first one.
                            db.execSQL("INSERT INTO user_id VALUES(?);", new Object[]{u_nique});
                            db.close();

                            Toast.makeText(verify_id.this, smsg, Toast.LENGTH_SHORT).show();
                            // Same target and extra that timer.checkuserdb uses when a stored id
                            // already exists, so later launches skip this screen.
                            Intent i = new Intent(this, Events.class);
                            i.putExtra("name","day1");
                            startActivity(i);
                            break;

                        default:
                            smsg = response.getString("message");
                            alert.alert_Msg(smsg, "serror");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    @Override
    public void onError(String error, String tag_json_obj) {
        switch(tag_json_obj){

            case "visitor_validate":
                loading.dismiss();
                Log.d(TAG, "Error: " + error);
                break;
        }
    }



    /**
     * Both known tags just dismiss their dialog.
     */
    @Override
    public void onclick(DialogInterface d, String tag){
        switch (tag) {
            case "Network":
                d.dismiss();
                break;

            case "serror":
                d.dismiss();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same exit route as timer: reopens MainActivity with CLEAR_TOP and EXIT=true, then
        // finishes this screen.
        Intent a = new Intent(getApplicationContext(), MainActivity.class);
        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        a.putExtra("EXIT", true);
        startActivity(a);
        finish();
    }
}
