package android.support.v4.view;

/**
 * Stand-in for the support library's NestedScrollingChild, which SmartRefreshLayout (served built
 * on the support library) implements: the androidx interface of the same role.
 */
public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
