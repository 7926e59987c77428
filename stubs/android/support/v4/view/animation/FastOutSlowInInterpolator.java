package android.support.v4.view.animation;

/**
 * Stand-in for the support library's FastOutSlowInInterpolator, which SmartRefreshLayout (served
 * built on the support library) creates: the androidx interpolator of the same role.
 */
public class FastOutSlowInInterpolator extends androidx.interpolator.view.animation.FastOutSlowInInterpolator {
}
