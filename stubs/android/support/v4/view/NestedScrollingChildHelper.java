package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the support library's NestedScrollingChildHelper, which SmartRefreshLayout (served
 * built on the support library) creates: the androidx helper of the same role.
 */
public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {

    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
