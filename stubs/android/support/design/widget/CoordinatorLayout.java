package android.support.design.widget;

import android.content.Context;

/**
 * Stand-in for the design library's CoordinatorLayout, which SmartRefreshLayout (served built on
 * the support library) tests its parent against: the androidx layout of the same role.
 */
public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {

    public CoordinatorLayout(Context context) {
        super(context);
    }
}
