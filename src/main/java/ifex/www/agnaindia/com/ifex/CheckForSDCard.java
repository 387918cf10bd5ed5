/*
 * Returns true only when external storage reports the MEDIA_MOUNTED (read-write) state.
 */
package ifex.www.agnaindia.com.ifex;

import android.os.Environment;

public class CheckForSDCard {
    public static boolean isSDCardPresent(){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        }
        else {
            return false;
        }
    }
}
