package com.sensetime.senseid.sdk.card.common.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

/** Stand-in for the SenseTime SenseID card SDK's ImageUtil: saves a bitmap as JPEG. */
public class ImageUtil {

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
