package com.sensetime.senseid.sdk.card.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sensetime.senseid.sdk.card.common.type.Size;

/** Stand-in for the SenseTime SenseID card SDK's DeviceUtil: the screen size only. */
public class DeviceUtil {

    public static Size getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
