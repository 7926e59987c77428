package android.support.v4.widget;

import android.content.Context;

/**
 * Stand-in for the support library's NestedScrollView, which SmartRefreshLayout (served built on
 * the support library) tests views against and flings: the androidx view of the same role.
 */
public class NestedScrollView extends androidx.core.widget.NestedScrollView {

    public NestedScrollView(Context context) {
        super(context);
    }
}
