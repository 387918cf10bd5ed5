/*
 * Sends each decoded code text, as visitor_id, together with the event id from the "event_id"
 * intent extra to Api.eventlog_entry under the tag "scanner". The preview runs from onResume to
 * onPause. Decode results are moved onto the UI thread before getdata shows a blocking progress
 * dialog. onResponse closes that dialog and shows the server message in an alert that onclick
 * dismisses, and the exit button acts as back.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class scanner extends AppCompatActivity implements IServiceListener,IAlertListener,View.OnClickListener{
    String TAG="Scanner";
    private CodeScanner mCodeScanner;
    JsonServiceHelper serviceHelper=new JsonServiceHelper(this);
    alertdialog alert=new alertdialog(this);
    ProgressDialog loading;
    /**
     * Set once from the intent; null if the caller passed no "event_id".
     */
    String e_id;
    FloatingActionButton exit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        Intent i=getIntent();
        e_id=i.getStringExtra("event_id");
        exit=(FloatingActionButton)findViewById(R.id.exit);
        exit.setOnClickListener(this);
        CodeScannerView scannerView = (CodeScannerView) findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        // getdata shows a dialog, so the decode result is passed to the UI thread first.
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                scanner.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getdata(result.getText());
                    }
                });
            }
        });
        // A tap on the view starts the preview again for the next code.
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCodeScanner.startPreview();
            }
        });
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }
    @Override
    protected void onPause() {
        // Camera resources are freed whenever the screen leaves the front and taken again in
        // onResume.
        mCodeScanner.releaseResources();
        super.onPause();
    }
    public void getdata(String id){
        // Not cancelable: the dialog stays up until onResponse, onError or the catch below
        // dismisses it.
        loading=ProgressDialog.show(scanner.this,"","Please wait...",false,false);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_id",e_id);
            jsonObject.put("visitor_id",id);
            serviceHelper.JsonObjectRequest(Api.eventlog_entry,jsonObject,"scanner");
        }catch (JSONException e) {
            e.printStackTrace();
            loading.dismiss();
        }
    }
    @Override
    public void onResponse(JSONObject response, String tag) {
        switch (tag){
            // The alert shows the message whatever the status; a reply without "status" or
            // "message" only closes the dialog.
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
                // Errors are only logged; the user sees the dialog close with no message.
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
            // Exit goes through onBackPressed, so it behaves exactly like the back key.
            case R.id.exit:onBackPressed();
                break;
        }
    }
}
