package android.support.v4.view;

/**
 * Stand-in for the support library's ScrollingView, which SmartRefreshLayout (served built on the
 * support library) tests views against: the androidx interface of the same role.
 */
public interface ScrollingView extends androidx.core.view.ScrollingView {
}
