package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's RecyclerView, which SmartRefreshLayout (served built on the
 * support library) tests views against and flings: the androidx list of the same role.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }
}
