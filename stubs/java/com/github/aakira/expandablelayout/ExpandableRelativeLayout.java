// Stand-in for com.github.aakira.expandablelayout.ExpandableRelativeLayout (the expandable-layout
// library is not served by any registry). Written from this app's only caller, Fragment/day2,
// which calls toggle() and isExpanded().
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose content can be opened and closed. Collapsed, the layout is GONE, so its
 * content is hidden and takes no room; expanded, it is VISIBLE. It starts expanded (day2's session
 * sections show their lists from the start).
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    private boolean expanded = true;

    public ExpandableRelativeLayout(Context context) {
        super(context);
        applyState();
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyState();
    }

    /** True while the content is open. */
    public boolean isExpanded() {
        return expanded;
    }

    /** Closes the content if it is open, opens it if it is closed. */
    public void toggle() {
        expanded = !expanded;
        applyState();
    }

    private void applyState() {
        setVisibility(expanded ? VISIBLE : GONE);
    }
}
