/*
 * Controls the status bar color and whether its icons and text draw dark or light.
 * setStatusBarColor and setLightStatusBar derive the icon mode from a color through isLightColor.
 * setStatusBarDarkMode then tries the API 23 system flag and, depending on Build.MANUFACTURER, a
 * reflection path into vendor window flags, reporting success if any path worked.
 * getStatusBarHeight is independent and reads the platform dimension.
 */
package com.lorrenix.bentley.basic.module.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 设置透明状态栏，并按颜色设置状态栏文字模式
     *
     * @param activity Activity
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        // Layout fullscreen plus stable lets content extend under the status bar. The value
        // replaces all earlier visibility flags, since it is set rather than OR-ed, so the
        // dark-mode call must come after it.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //这里设置透明
        window.setStatusBarColor(Color.TRANSPARENT);

        // The color only picks dark or light icons; the bar itself stays transparent.
        setStatusBarDarkMode(activity, isLightColor(color));
    }

    /**
     * 浅色背景设置深色文字
     * @param activity 当前activity
     * @param color 背景色，type @COLOR Int
     * @return 设备是否支持
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean setLightStatusBar(Activity activity, @ColorInt int color) {
        // The bar color is applied only when some dark-mode path succeeded, so on devices where
        // the icon mode cannot be changed the bar is left as it was.
        boolean ret = setStatusBarDarkMode(activity, isLightColor(color));
        if (ret) {
            setStatusBarColorOnly(activity, color);
        }
        return ret;
    }


    private static boolean isLightColor(@ColorInt int colorInt) {
        float v[] = new float[3];
        Color.colorToHSV(colorInt, v);
        // A color counts as light when its distance from HSV saturation 0, value 1 is below 0.5.
        // White gives 0 (light), black and pure red give 1 (dark), and a grey with value 0.8 gives
        // 0.2 (light).
        double dist = Math.sqrt(Math.pow(v[1], 2) + Math.pow(1 - v[2], 2));
        return !(dist >= 0.5);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColorOnly(Activity activity, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }


    /**
     * 设置状态栏颜色模式
     * @param activity 当前activity
     * @param isStatusBarDarkMode true：状态栏文字与图标显示深色；false：显示浅色
     * @return 设备是否支持
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean isStatusBarDarkMode) {
        if (activity != null) {
            boolean ret = false;
            // ret starts false. On API 23 and later the system flag result sets it, and a vendor
            // path can only raise it to true, never lower it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ret = setMarshmallowDarkMode(activity.getWindow(), isStatusBarDarkMode);
            }
            //xiaomi setStatusBarDarkIcon on MIUI
            if ("Xiaomi".equals(Build.MANUFACTURER)){
                if (setMiuiDarkMode(activity.getWindow(), isStatusBarDarkMode)){
                    ret = true;
                }
            } else if ("Meizu".equals(Build.MANUFACTURER)) {
                //meizu setStatusBarDarkIcon on Flyme
                if (setMeizuDarkMode(activity.getWindow(), isStatusBarDarkMode)){
                    ret = true;
                }
            }

            return ret;
        }

        return false;

    }


    private static boolean setMiuiDarkMode(Window window, boolean on) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag goes in the second argument either way; the first argument is the flag
                // to turn dark mode on, or 0 to turn it off.
                if (on) {
                    extraFlagField.invoke(window,darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    private static boolean setMeizuDarkMode(Window window, boolean on) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");

                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Reading with getInt(null) requires the field to be static; otherwise the
                // exception is caught and false is returned.
                int bit = darkFlag.getInt(null);

                int value = meizuFlags.getInt(lp);
                if (on) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes is needed for the edited LayoutParams to reach the window.
                window.setAttributes(lp);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean setMarshmallowDarkMode(Window window, boolean on) {
        if (window != null) {
            try {
                View decorView = window.getDecorView();
                // Toggles only the light-status-bar bit on the current flags, so layout flags set
                // earlier, for example by setStatusBarColor, are kept.
                int oldVis = decorView.getSystemUiVisibility();

                int newVis = oldVis;

                if (on) {
                    newVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    newVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(newVis);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;

    }


    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int height;
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, which
        // sends the code to the fallback.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            // The fallback is 25 dp rounded up: at density 2.75 that is 68.75, giving 69 px.
            height = (int) Math.ceil(25 * context.getResources().getDisplayMetrics().density);
        }
        return height;
    }

}
