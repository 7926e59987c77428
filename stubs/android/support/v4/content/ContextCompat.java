package android.support.v4.content;

/**
 * Stand-in for the support library's ContextCompat, which SmartRefreshLayout (served built on the
 * support library) calls: the androidx class of the same role, whose static methods it inherits.
 */
public class ContextCompat extends androidx.core.content.ContextCompat {
}
