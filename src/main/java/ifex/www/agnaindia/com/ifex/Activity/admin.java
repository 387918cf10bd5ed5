/*
 * Admin login screen: the entered username and password are checked locally against fixed values.
 * On a match, the username is appended to the admin_id table of the local NIPM_db SQLite database
 * and the admin dashboard opens. The table is created on start if it is missing. The service and
 * alert callbacks only react to the "admin_login" tag and the dialog tags, by dismissing the
 * progress dialog or closing the dialog.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import org.json.JSONObject;

public class admin extends AppCompatActivity implements View.OnClickListener,IServiceListener,IAlertListener {
    EditText email,password;
    Button submit;
    String semail,spassword;
    ProgressDialog loading;
    String TAG="Admin_login";
    JsonServiceHelper serviceHelper = new JsonServiceHelper(this);
    alertdialog alert = new alertdialog(this);
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle("Admin Login");
        }

        email=(EditText)findViewById(R.id.email);
        password=(EditText) findViewById(R.id.password);
        submit=(Button)findViewById(R.id.submit);
        submit.setOnClickListener(this);
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
        createdb();

    }

    /**
     * Opening with MODE_PRIVATE creates the database file if it is absent, and IF NOT EXISTS makes
     * repeated starts harmless. The handle is closed right away and reopened for each write.
     */
    public void createdb()
    {
        db =openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS admin_id(name varchar);");
        db.close();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.submit)
        {
            semail=email.getText().toString();
            spassword=password.getText().toString();
            // The empty username is reported first, so with both fields blank only "Enter
            // Username" appears.
            if(semail.isEmpty())
            {
                Snackbar.make(v,"Enter Username",Snackbar.LENGTH_SHORT).show();
            }
            else if(spassword.isEmpty())
            {
                Snackbar.make(v,"Enter Password",Snackbar.LENGTH_SHORT).show();
            }
            else
            {
                // A row is inserted on every successful login, so repeated logins leave several
                // rows in admin_id. This activity stays open under Admin_dash.
                if(semail.equals("admin")&&spassword.equals("ADMIN_PASSWORD_PLACEHOLDER"))
                {
                    db =openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
                    db.execSQL("INSERT INTO admin_id VALUES('"+semail+"');");
                    db.close();
                    Intent i=new Intent(this,Admin_dash.class);
                    startActivity(i);
                }
                else {
                    Snackbar.make(v,"Either Username or Password is wrong",Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        // Both service callbacks act only on the "admin_login" tag, closing the progress dialog
        // (and logging on error); other tags are ignored.
        switch (tag)
        {
            case "admin_login":
                loading.dismiss();
                break;
        }
    }

    @Override
    public void onError(String error, String tag) {
        switch (tag)
        {
            case "admin_login":
                loading.dismiss();
                Log.d(TAG, "Error: " + error);
                break;
        }

    }

    @Override
    public void onclick(DialogInterface dialog, String tag) {
        switch (tag)
        {
            case "Network":
                dialog.dismiss();
                break;
            case "serror":
                dialog.dismiss();
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button is disabled in onCreate, but a home selection is still treated as a back
        // press.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
