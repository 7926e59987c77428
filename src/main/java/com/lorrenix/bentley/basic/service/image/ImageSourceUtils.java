package com.lorrenix.bentley.basic.service.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.lorrenix.bentley.util.Md5Util;

import java.io.File;
import java.io.IOException;

/**
 * Picture addresses and files: the image server's resize parameters on a URL, local files for
 * downloaded and cropped pictures, and small bitmaps for sharing.
 */
public class ImageSourceUtils {

    public static boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static Uri toUri(String path) {
        return isNetworkUrl(path) ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    /**
     * A network URL without parameters gets the image server's resize to w x h.
     */
    public static String resize(String url, int width, int height) {
        if (!isNetworkUrl(url) || url.contains("?")) {
            return url;
        }
        return url + "?imageView2/1/w/" + width + "/h/" + height;
    }

    public static String resizeUrl(String url, int width, int height) {
        return resize(url, width, height);
    }

    public static String thumbnailUrl(String url, int width, int height) {
        return resize(url, width, height);
    }

    /**
     * A network URL without parameters gets the image server's slimming.
     */
    public static String formatUrl(String url) {
        if (!isNetworkUrl(url) || url.contains("?")) {
            return url;
        }
        return url + "?imageslim";
    }

    public static String completeUrl(String url) {
        return formatUrl(url);
    }

    /**
     * Where a picture downloaded from the URL is kept.
     */
    public static String getLocalPath(Context context, String url) {
        return new File(context.getFilesDir(), Md5Util.md5(url) + ".jpg").getAbsolutePath();
    }

    /**
     * A picture file named after the given name, in the app's picture folder (public) or its cache.
     */
    public static File createImageFile(Context context, String name, boolean isPublic) throws IOException {
        File dir = isPublic ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : context.getCacheDir();
        if (dir == null) {
            throw new IOException("no picture folder");
        }
        File file = new File(dir, name + ".jpg");
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("can't create " + file);
        }
        return file;
    }

    public static File createTempImageFile(Context context, boolean isPublic) throws IOException {
        return createImageFile(context, "IMG_" + System.currentTimeMillis(), isPublic);
    }

    public static Bitmap copyBitmap(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The thumbnail a share carries: 100 x 100.
     */
    public static Bitmap process(Bitmap bitmap) {
        return scaleBitmap(bitmap, 100, 100);
    }
}
