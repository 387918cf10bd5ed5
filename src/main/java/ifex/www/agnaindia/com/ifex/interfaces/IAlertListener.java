/*
 * Single callback that receives a DialogInterface and a flag string.
 */
package ifex.www.agnaindia.com.ifex.interfaces;

import android.content.DialogInterface;

public interface IAlertListener {
    void onclick(DialogInterface dialog, String flag);
}
