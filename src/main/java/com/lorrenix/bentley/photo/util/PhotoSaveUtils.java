/*
 * Downloads each URL on an IO thread into a new MediaStore image entry, then shows one toast on
 * the main thread saying whether every picture was saved.
 */
package com.lorrenix.bentley.photo.util;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.ToastUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Saves network pictures into the device's gallery. */
public class PhotoSaveUtils {

    public static void savePhotos(String[] urls) {
        Application app = AppContext.getApplication();
        // Each URL maps to true or false and toList waits for all of them; if any is false, for
        // example one failure among three, the failure toast is shown.
        Observable.from(urls)
                .map(url -> {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // Inserts an empty JPEG entry named by the current time, which the download
                    // then fills through the resolver.
                    Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    try (InputStream in = new URL(url).openStream();
                         OutputStream out = app.getContentResolver().openOutputStream(uri)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        return true;
                    } catch (Exception e) {
                        // A failed download deletes its half-written entry, so the gallery keeps
                        // no empty picture.
                        if (uri != null) {
                            app.getContentResolver().delete(uri, null, null);
                        }
                        return false;
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> ToastUtils.show(results.contains(false) ? "保存失败" : "已保存到相册"),
                        e -> ToastUtils.show("保存失败"));
    }
}
