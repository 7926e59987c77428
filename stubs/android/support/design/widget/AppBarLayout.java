package android.support.design.widget;

import android.content.Context;

/**
 * Stand-in for the design library's AppBarLayout, which SmartRefreshLayout (served built on the
 * support library) follows inside a CoordinatorLayout: the material layout of the same role.
 */
public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {

    public interface OnOffsetChangedListener extends com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener {
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(listener);
    }
}
