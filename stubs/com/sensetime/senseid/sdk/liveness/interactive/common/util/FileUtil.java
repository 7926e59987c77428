package com.sensetime.senseid.sdk.liveness.interactive.common.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the SenseTime SenseID liveness SDK's FileUtil: copies an asset to a file, false if it is missing. */
public class FileUtil {

    public static boolean copyAssetsToFile(Context context, String assetName, String path) {
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
