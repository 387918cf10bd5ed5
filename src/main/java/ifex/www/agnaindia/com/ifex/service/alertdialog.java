/*
 * Helpers an activity keeps as a field. isNetworkAvailable asks the system for a connected active
 * network, and alert_Msg shows a message with a single OK button. When a listener is set, OK calls
 * it with the dialog and the tag given to alert_Msg, and the listener must dismiss the dialog.
 */
package ifex.www.agnaindia.com.ifex.service;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;

/**
 * Network check and a one-button message dialog whose button reports back with the caller's tag.
 * The constructor only stores the context.
 */
public class alertdialog {

    private Context context;
    private IAlertListener listener;

    public alertdialog(Context context) {
        this.context = context;
    }

    public void setServiceListener(IAlertListener listener) {
        this.listener = listener;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void alert_Msg(String message, final String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // Not cancelable, so back or a tap outside can't close it; OK is the only way out and
        // reaches the listener whenever one is set.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onclick(dialog, tag);
                } else {
                    // Without a listener, OK just closes the dialog.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
}
