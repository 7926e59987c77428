package android.support.v4.view;

import android.content.Context;

/**
 * Stand-in for the support library's ViewPager, which SmartRefreshLayout (served built on the
 * support library) tests views against: the androidx pager of the same role.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }
}
