package android.support.v4.view;

/**
 * Stand-in for the support library's ViewCompat, which SmartRefreshLayout (served built on the
 * support library) calls: the androidx class of the same role, whose static methods it inherits.
 */
public class ViewCompat extends androidx.core.view.ViewCompat {
}
