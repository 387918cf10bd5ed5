// Stand-in for com.roger.match.library.MatchTextView (the animated-title library is not served by
// any registry). Written from this app's only use: the splash title (id mMatchTextView in
// activity_main), which MainActivity only looks up. It shows the android:text the layout gives;
// it reads none of the library's own attributes, and leaves com.roger.match.library.R alone.
package com.roger.match.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The splash screen's title text. */
public class MatchTextView extends TextView {

    public MatchTextView(Context context) {
        super(context);
    }

    public MatchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
