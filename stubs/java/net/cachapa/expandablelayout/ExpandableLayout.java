// Stand-in for net.cachapa.expandablelayout.ExpandableLayout (the expandable-layout library is not
// served by any registry). Written from this app's only caller, adapter/a_question_adapter, which
// calls isExpanded(), expand() and collapse() on the row's layout (id expand).
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows or hides its content. Collapsed, the layout is GONE, so its child is
 * hidden and takes no room; expanded, it is VISIBLE. It starts collapsed (the question rows open
 * on a tap).
 */
public class ExpandableLayout extends FrameLayout {

    private boolean expanded;

    public ExpandableLayout(Context context) {
        super(context);
        applyState();
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyState();
    }

    /** True while the content is shown. */
    public boolean isExpanded() {
        return expanded;
    }

    /** Shows the content. */
    public void expand() {
        expanded = true;
        applyState();
    }

    /** Hides the content. */
    public void collapse() {
        expanded = false;
        applyState();
    }

    private void applyState() {
        setVisibility(expanded ? VISIBLE : GONE);
    }
}
