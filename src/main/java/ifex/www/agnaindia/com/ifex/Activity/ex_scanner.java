/*
 * Turns each decoded code into a share request that pairs the scanned text, sent as visitor_id,
 * with an exhibitor id read from the local SQLite table ex_id. The camera preview runs from
 * onResume to onPause. Each decode is moved onto the UI thread before getdata opens a blocking
 * progress dialog and posts the request under the tag "scanner". onResponse closes that dialog and
 * shows the server message in an alert, which onclick dismisses. getid runs in onCreate, so ex_id
 * is set before the first scan can arrive.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ex_scanner extends AppCompatActivity implements IServiceListener,IAlertListener,View.OnClickListener{
    String TAG="Scanner";
    private CodeScanner mCodeScanner;
    JsonServiceHelper serviceHelper=new JsonServiceHelper(this);
    alertdialog alert=new alertdialog(this);
    ProgressDialog loading;
    FloatingActionButton exit;
    /**
     * Holds the first column of the first row of table ex_id; stays null when the table is empty
     * or cannot be read.
     */
    String ex_id;
    SQLiteDatabase db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ex_scanner);
        exit=(FloatingActionButton)findViewById(R.id.exit);
        exit.setOnClickListener(this);
        CodeScannerView scannerView = (CodeScannerView) findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        // The decode result is handed to the UI thread because getdata creates a ProgressDialog,
        // which must be shown from that thread.
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                ex_scanner.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getdata(result.getText());
                    }
                });
            }
        });
        // Tapping the view starts the preview again so another code can be scanned.
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCodeScanner.startPreview();
            }
        });
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
        // ex_id is read only here, so a later change to the table is not seen until the activity
        // is created again.
        getid();
    }
    public void getid(){
        db = openOrCreateDatabase("NIPM_db", MODE_PRIVATE, null);
        try {
            String st = "SELECT * FROM ex_id";
            // A missing table makes rawQuery throw; the catch below leaves ex_id unchanged, and db
            // is still closed after it. Only the first row counts if there are several.
            Cursor c = db.rawQuery(st, null);
            if (c.moveToFirst()) {
                ex_id= c.getString(0);
            }
            c.close();
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        db.close();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starting the preview here and releasing it in onPause ties camera use to the time the
        // screen is in front.
        mCodeScanner.startPreview();
    }
    @Override
    protected void onPause() {
        mCodeScanner.releaseResources();
        super.onPause();
    }
    public void getdata(String id){
        // The dialog is not cancelable, so it stays up until onResponse, onError or the JSON
        // failure path below dismisses it.
        loading=ProgressDialog.show(ex_scanner.this,"","Please wait...",false,false);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("visitor_id",id);
            jsonObject.put("exibitor_id",ex_id);
            serviceHelper.JsonObjectRequest(Api.exibitor_share,jsonObject,"scanner");
        }catch (JSONException e) {
            e.printStackTrace();
            loading.dismiss();
        }
    }
    @Override
    public void onResponse(JSONObject response, String tag) {
        // Every status value leads to the same alert. If "status" or "message" is missing,
        // JSONException skips the alert and the user sees only the dialog close.
        switch (tag){
            case"scanner":
                loading.dismiss();
                try{
                    String status=response.getString("status");
                    String smsg=response.getString("message");
                    alert.alert_Msg(smsg,"smsg");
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
            case"scanner":
                loading.dismiss();
                // Failures are only logged, so the user sees the dialog close with no message.
                Log.d(TAG,"Error: "+error);
                break;
        }
    }
    @Override
    public void onclick(DialogInterface dialog, String tag) {
        switch (tag){
            case"Network":
                dialog.dismiss();
                break;
            case"smsg":
                dialog.dismiss();
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exit:
                // Dropping table ex_id clears the stored exhibitor id before verify_id opens. A
                // table that is already gone is no error.
                db = openOrCreateDatabase("NIPM_db", MODE_PRIVATE, null);
                db.execSQL("DROP table IF EXISTS ex_id");
                db.close();
                startActivity(new Intent(ex_scanner.this,verify_id.class));
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Back closes this activity, sends the task to the background and then ends the process
        // with System.exit(0).
        super.onBackPressed();
        finish();
        moveTaskToBack(true);
        System.exit(0);
    }
}
