/*
 * Runs the admin dashboard: a toolbar, a three-tab ViewPager, a one-time upload of the stored FCM
 * token, a camera permission request and logout. Network replies come back through onResponse and
 * onError, and dialog button presses come back through onclick. Each request or dialog carries a
 * tag string, and that tag picks the matching case in these handlers. Logout drops the admin_id
 * table from the local NIPM_db database and opens verify_id. It is reachable from the exit image
 * and from the act_exit menu item.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.Fragment.Admin_push;
import ifex.www.agnaindia.com.ifex.Fragment.admin_event;
import ifex.www.agnaindia.com.ifex.Fragment.all_count;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Admin_dash extends AppCompatActivity implements IAlertListener,IServiceListener, View.OnClickListener {
    private TabLayout tabLayout;
    String[] tabTitle;
    public int[] unreadCount;
    ImageView exit;
    SQLiteDatabase db;
    String TAG = "Token";
    /**
     * Built from this at field init, but replies only reach onResponse and onError once
     * setServiceListener is called in onCreate.
     */
    JsonServiceHelper serviceHelper = new JsonServiceHelper(this);
    /**
     * Dialog helper; a button press calls onclick with the tag that was passed to alert_Msg.
     */
    alertdialog alert = new alertdialog(this);
    /**
     * Set from the "message" field of the token reply, whatever the status value.
     */
    String smsg;
    /**
     * Request code 4, matched again in onRequestPermissionsResult to recognise the camera request.
     */
    int PERMISSIONS_REQUEST_CAMERA=4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_dash);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle("Admin");
        }
        // Must run after setContentView, because vp looks up the viewpager and tabs views from the
        // inflated layout.
        vp();
        exit = (ImageView)findViewById(R.id.exit_blk);
        exit.setOnClickListener(this);
        // Both listeners are registered before sendtoken, so the "token" reply and any dialog
        // clicks have a receiver.
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
        // Without a network the token is not sent; the "Network" dialog only dismisses itself, and
        // nothing retries the upload.
        if(alert.isNetworkAvailable()) {
            try{
                sendtoken();
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            alert.alert_Msg("No Network Connection Available", "Network");
        }
        // The camera permission is checked on every create.
        Permission();
    }
    public void Permission(){
        // Runtime permission requests exist only from API 23 (M); on older devices the manifest
        // grant applies.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                // The answer arrives asynchronously in onRequestPermissionsResult with request
                // code 4.
                requestPermissions(new String[]{Manifest.permission.CAMERA},PERMISSIONS_REQUEST_CAMERA);
                return;
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, is treated as a denial.
        // Denial shows the "per" dialog, and dismissing it calls Permission again, so the user is
        // asked again.
        if(requestCode==PERMISSIONS_REQUEST_CAMERA && grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.d(TAG,"PERMISSION_GRANTED");
            //Permission granted
        }else{
            //Permission not granted
            alert.alert_Msg("To scan QR code DigiHR 2018 needs Camera Permission", "per");
        }
    }
    private void vp(){
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
         tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab labels come from the adapter's getPageTitle, so the adapter must be set before this
        // call.
        tabLayout.setupWithViewPager(viewPager);
    }
    /**
     * The order of addFragment calls fixes the tab positions: 0 is Events, 1 is Count, 2 is
     * Notification.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new admin_event(), "Events");
        adapter.addFragment(new all_count(), "Count");
        adapter.addFragment(new Admin_push(), "Notification");
        viewPager.setAdapter(adapter);
    }

    /**
     * Only the exit image registers this listener, so no view id check is made.
     */
    @Override
    public void onClick(View v) {
        try {
            // openOrCreateDatabase creates NIPM_db if it is absent, and IF EXISTS keeps the drop
            // from failing when the table is already gone.
            db = openOrCreateDatabase("NIPM_db", MODE_PRIVATE, null);
            db.execSQL("DROP table IF EXISTS admin_id");
            db.close();
            startActivity(new Intent(Admin_dash.this, verify_id.class));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.exit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow is disabled in onCreate, but if home arrives it goes through onBackPressed
        // and ends the process.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        else  if(id== R.id.act_exit){
            try{
                // Same logout steps as onClick; after them, control still falls through to the
                // super call.
                db = openOrCreateDatabase("NIPM_db",MODE_PRIVATE,null);
                db.execSQL("DROP table IF EXISTS admin_id");
                db.close();
                startActivity(new Intent(Admin_dash.this,verify_id.class));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        // finish, then moveTaskToBack, then System.exit(0) kills the whole process. Back from the
        // dashboard therefore closes the app instead of returning to an earlier screen.
        finish();
        moveTaskToBack(true);
        System.exit(0);
    }

    /**
     * Keeps two parallel lists indexed by page position; addFragment appends to both so their
     * sizes stay equal.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    public void sendtoken() throws JSONException {
        try {
            // The token is read from the preferences file named by the FCM_PRE string, under the
            // key FCM_TOKEN. If none is stored, the empty string is sent.
            final String token = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PRE), MODE_PRIVATE).getString(getString(R.string.FCM_TOKEN), "");
            String url = Api.token_add_admin;
            JSONObject obj = new JSONObject();
            obj.put("token", token);
            // Tag "token" routes the reply to the "token" cases of onResponse and onError.
            serviceHelper.JsonObjectRequest(url, obj, "token");

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onclick(DialogInterface dialog, String tag) {
        // Every tag dismisses its dialog; only "per" also requests the permission again.
        switch (tag){
            case "Network":
                dialog.dismiss();
                break;
            case "serror":
                dialog.dismiss();
                break;
            case "per":
                dialog.dismiss();
                Permission();
                break;
        }
    }

    @Override
    public void onResponse(JSONObject result, String tag) {
        // A missing "status" or "message" key throws JSONException, which is printed and otherwise
        // ignored.
        switch (tag){
            case "token":
                try{
                    String status = result.getString("status");
                    switch (status){
                        case "1":
                            smsg = result.getString("message");
                            break;
                        default:
                            smsg = result.getString("message");
                            break;
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(String error, String tag) {
        // A failed token upload is only logged; the user is not told.
        switch (tag){
            case "token":
                Log.d(TAG,"Error: "+error);
                break;
        }
    }
}
