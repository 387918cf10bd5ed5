// Stand-in for com.budiyev.android.codescanner.CodeScannerView (the code-scanner library is not
// served by any registry). Written from this app's callers only: the layouts inflate it with id
// scanner_view and the activities set a click listener on it.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The area where the camera preview would be shown. A plain FrameLayout here. */
public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
