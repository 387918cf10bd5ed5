/*
 * Hosts the event screens behind a bottom navigation bar and swaps one fragment at a time into the
 * frame container. onCreate picks the starting tab from the "dash" extra. Selecting a tab runs the
 * item listener, which loads that tab's fragment and records the tab in open_flag. onBackPressed
 * reads open_flag to choose between leaving the app through MainActivity and relaunching this
 * activity on the events tab. After the tabs are set up, the stored push token is posted to the
 * server when a network is available, and the reply comes back through onResponse or onError under
 * the tag "token".
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.Fragment.about;
import ifex.www.agnaindia.com.ifex.Fragment.commitee;
import ifex.www.agnaindia.com.ifex.Fragment.events_list;
import ifex.www.agnaindia.com.ifex.Fragment.location;
import ifex.www.agnaindia.com.ifex.Fragment.speakers;
import ifex.www.agnaindia.com.ifex.Fragment.user_notification;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.lib.BottomNavigationViewHelper;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Events extends AppCompatActivity  implements IAlertListener,IServiceListener {

    /**
     * Field initializers hand over this activity before onCreate runs. The helper and the alert
     * only get their listeners in onCreate, and that has to happen before sendtoken so that
     * replies reach this class.
     */
    JsonServiceHelper serviceHelper = new JsonServiceHelper(this);
    alertdialog alert = new alertdialog(this);
    String TAG="Token";
    BottomNavigationView navigation;
    /**
     * open_flag holds the current tab as "1" to "5" (events, about, speakers, committee, map); it
     * starts at "1" and only the tab listener changes it. name is passed on to events_list and to
     * a relaunch of this activity.
     */
    String from=null,name,dash,open_flag="1",smsg;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each case records the tab in open_flag, loads its fragment and reapplies
            // removeShiftMode. Returning true marks the item as selected, while false for an
            // unknown id leaves the selection unchanged.
            switch (item.getItemId()) {

                case R.id.navigation_events:
                    open_flag="1";
                    Fragment A=null;
                    // Only the events list receives arguments: the "name" extra, which is null if
                    // the launching intent carried none.
                    Bundle b=new Bundle();
                    b.putString("name",name);
                    A=new events_list();
                    A.setArguments(b);
                    loadFragment(A);
                    BottomNavigationViewHelper.removeShiftMode(navigation);
                    return true;
                case R.id.navigation_about:
                    open_flag="2";
                    about B=new about();
                    loadFragment(B);
                    BottomNavigationViewHelper.removeShiftMode(navigation);
                    return true;


                case R.id.navigation_speaker:
                    open_flag="3";
                    speakers C=new speakers();
                    loadFragment(C);
                    BottomNavigationViewHelper.removeShiftMode(navigation);
                    return true;

                case R.id.navigation_commitee:
                    open_flag="4";
                    commitee D=new commitee();
                    loadFragment(D);
                    BottomNavigationViewHelper.removeShiftMode(navigation);
                    return true;
                case R.id.navigation_map:
                    open_flag="5";
                    location E=new location();
                    loadFragment(E);
                    BottomNavigationViewHelper.removeShiftMode(navigation);
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        BottomNavigationViewHelper.removeShiftMode(navigation);
        try {
            Intent intent=getIntent();
            dash=intent.getStringExtra("dash");
            name=intent.getStringExtra("name");
            System.out.println("OOOOOOOOOOOOOOOOOOOO"+name);
            // Selecting an item in code runs the listener above, so each case loads its fragment
            // and sets open_flag. Case "5" loads user_notification directly, so no tab is selected
            // and open_flag stays "1". A missing "dash" extra makes dash null; switching on a null
            // String throws NullPointerException, which the catch turns into the events tab.
            switch (dash)
            {
                case "1":navigation.setSelectedItemId(R.id.navigation_speaker);
                    break;
                case "2":navigation.setSelectedItemId(R.id.navigation_about);

                    break;
                case "3":navigation.setSelectedItemId(R.id.navigation_commitee);

                    break;
                case "5":loadFragment(new user_notification());
                    break;
                default:navigation.setSelectedItemId(R.id.navigation_events);
                    break;
            }
        }
        catch (Exception e)
        {
            navigation.setSelectedItemId(R.id.navigation_events);
        }
        from = getIntent().getStringExtra("from");
        System.out.println("OOOOOOOOOOOOOOOOOOOO"+from);
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
        // The token is sent each time this activity is created, including the relaunch made by
        // onBackPressed.
        if(alert.isNetworkAvailable()) {
            try {
                sendtoken();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            alert.alert_Msg("No Network Connection Available","Network");
        }
    }
    /**
     * Replace keeps a single fragment in the container, and adding each load to the back stack
     * means super.onBackPressed pops the last fragment transaction while the stack is not empty.
     */
    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {

        // On the events tab, back continues to MainActivity with CLEAR_TOP and EXIT true, and
        // MainActivity then finishes and ends the process. On any other tab this activity is
        // relaunched with only the "name" extra and then finished; with no "dash" extra, the new
        // instance falls back to the events tab as traced in onCreate.
        if(open_flag.equals("1")){
            super.onBackPressed();
            Intent a = new Intent(getApplicationContext(), MainActivity.class);
            a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            a.putExtra("EXIT", true);
            startActivity(a);
        }
        else {
            super.onBackPressed();
            Intent k = new Intent(this, Events.class);
            k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            k.putExtra("name", name);
            startActivity(k);
            finish();
        }
    }
    public void sendtoken() throws JSONException {
        try {
            // The token is read from the private preferences file named by FCM_PRE. If none was
            // stored, the request body becomes {"token": ""}.
            String token = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PRE), MODE_PRIVATE).getString(getString(R.string.FCM_TOKEN), "");
            JSONObject obj = new JSONObject();
            obj.put("token", token);
            serviceHelper.JsonObjectRequest(Api.token_add,obj,"token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onclick(DialogInterface dialog, String tag) {
        // Dialogs tagged "Network" or "serror" are simply closed; other tags are ignored.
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
    public void onResponse(JSONObject response, String tag) {
        // The reply's "message" is kept in smsg whether the status is "1" or anything else. A
        // reply without "status" or "message" raises JSONException, which is only printed.
        switch (tag) {
            case "token":
                try {
                    String status = response.getString("status");
                    switch (status) {
                        case "1":
                            smsg = response.getString("message");
                            break;
                        default:
                            smsg = response.getString("message");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(String error, String tag) {
        switch (tag) {
            case "token":
                // A failed token upload is only logged; no dialog is shown.
                Log.d(TAG, "Error: " + error);
                break;
        }
    }
}
