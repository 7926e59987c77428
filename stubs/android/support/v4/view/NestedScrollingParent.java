package android.support.v4.view;

/**
 * Stand-in for the support library's NestedScrollingParent, which SmartRefreshLayout (served only
 * built on the support library, not jetified) implements: the androidx interface of the same role.
 */
public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
