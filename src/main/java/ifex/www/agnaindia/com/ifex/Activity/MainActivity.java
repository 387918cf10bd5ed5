/*
 * Shows the splash screen with an animated label, asks for runtime permissions on API 23 and
 * above, and after a three-second delay on a background thread opens the timer activity. It is
 * also the exit point: when started with the boolean extra "EXIT" set to true, as Events does on a
 * back press from its events tab, it finishes, moves the task to the back and ends the process
 * before any setup runs. Tapping the animated label opens a web page in a browser, and permission
 * results are only logged.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.roger.match.library.MatchTextView;

import ifex.www.agnaindia.com.ifex.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private MatchTextView mMatchTextView;
    /**
     * onRequestPermissionsResult matches on this request code; any other code goes to the
     * superclass.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS =1;
    TextView agna;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The exit check comes before the permission request and the splash thread, so an exit
        // request never starts the timer screen. System.exit(0) stops the process after the finish
        // and moveTaskToBack calls.
        if(getIntent().getExtras() != null) {
            Boolean EXIT = getIntent().getExtras().getBoolean("EXIT", false);
            if(EXIT) {
                finish();
                this.moveTaskToBack(true);
                System.exit(0);
            }
        }
        check_permissions();
        mMatchTextView = (MatchTextView) findViewById(R.id.mMatchTextView);
        agna=(TextView)findViewById(R.id.agna);
        agna.startAnimation(AnimationUtils.loadAnimation(this,R.anim.move));
        agna.setOnClickListener(this);
        ImageView logo=(ImageView)findViewById(R.id.logo);
        ImageView logo1 = (ImageView)findViewById(R.id.logo1);

        // Splash delay, then open the timer screen
        Thread t=new Thread(){

            @Override
            public void run()
            {
                try
                {
                    sleep(3000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // The start call sits in finally, so an interrupt during the sleep still opens
                    // the timer screen. This activity is not finished here, so it stays beneath
                    // timer in the back stack.
                    startActivity(new Intent(MainActivity.this,timer.class));
                }
            }
        };
        t.start();
    }
    private void check_permissions()
    {
        // Runtime checks exist only from Android M; on older versions manifest permissions are
        // granted at install and nothing is requested. Only permissions not yet held go into the
        // list, so no prompt appears when all four are already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int PermissionResult = checkSelfPermission(Manifest.permission.INTERNET);
            int PermissionResult1 = checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            int PermissionResult2 = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int PermissionResult3 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (PermissionResult != PackageManager.PERMISSION_GRANTED)
            {
                listPermissionsNeeded.add(Manifest.permission.INTERNET);
            }
            if (PermissionResult1 != PackageManager.PERMISSION_GRANTED)
            {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (PermissionResult2 != PackageManager.PERMISSION_GRANTED)
            {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (PermissionResult3 != PackageManager.PERMISSION_GRANTED)
            {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }

    }
    @Override
    public void onBackPressed() {
        // Back from the splash screen ends the whole process, not just this activity.
        super.onBackPressed();
        finish();
        this.moveTaskToBack(true);
        System.exit(0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.agna)
        {
            Intent agna=new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/"));
            startActivity(agna);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode)
        {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
            {
                // grantResults lines up index by index with permissions. Each entry is logged as
                // granted or denied, and nothing is disabled on denial. An empty array, which a
                // cancelled prompt can deliver, logs nothing.
                for (int i=0;i<permissions.length;i++)
                {
                    if(grantResults[i]==PackageManager.PERMISSION_GRANTED)
                    {
                        Log.v("Permissions", "Permission Granted: "+permissions[i]);
                    }
                    else if(grantResults[i]==PackageManager.PERMISSION_DENIED)
                    {
                        Log.v("Permissions", "Permission Denied: "+permissions[i]);
                    }
                }
                break;
            }
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
