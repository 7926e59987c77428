package android.support.v4.view;

import android.view.ViewGroup;

/**
 * Stand-in for the support library's NestedScrollingParentHelper, which SmartRefreshLayout (served
 * built on the support library) creates: the androidx helper of the same role.
 */
public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {

    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
