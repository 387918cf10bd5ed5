// Stand-in for com.budiyev.android.codescanner.DecodeCallback (the code-scanner library is not
// served by any registry). Written from this app's callers only.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/** Receives a code decoded by {@link CodeScanner}. Called on the scanner's decoding thread. */
public interface DecodeCallback {
    void onDecoded(Result result);
}
