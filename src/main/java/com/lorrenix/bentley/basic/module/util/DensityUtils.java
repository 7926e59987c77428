/*
 * Converts between dp, px and sp using display metrics. The metrics come from the application
 * context unless the caller passes its own context.
 */
package com.lorrenix.bentley.basic.module.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lorrenix.bentley.basic.AppContext;

public class DensityUtils {

    /**
     * dp to px
     */
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = AppContext.getApplication().getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5, giving 28 px.
        return (int)(dp * displayMetrics.density + 0.5);
    }

    // 调用方沿用的旧方法名
    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * dp to px
     *
     * @param context maybe not application
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int)(dp * displayMetrics.density + 0.5);
    }

    /**
     * px to sp
     */
    public static float pxToSp(int px) {
        DisplayMetrics displayMetrics = AppContext.getApplication().getResources().getDisplayMetrics();
        // Dividing by density and multiplying by scaledDensity scales px by the font scale, so the
        // result equals px whenever the font scale is 1.
        return  (px / displayMetrics.density) * displayMetrics.scaledDensity;

    }
}
