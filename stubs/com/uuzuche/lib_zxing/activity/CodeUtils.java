package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the ZXing helper library com.uuzuche.lib_zxing (cn.yipianfengye.android:zxing-library),
 * which no registry here serves. With no barcode engine on the class path it draws a blank image and
 * reads no code from a picture.
 */
public class CodeUtils {

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }

    public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    public static void analyzeBitmap(String path, AnalyzeCallback callback) {
        callback.onAnalyzeFailed();
    }
}
