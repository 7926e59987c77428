/*
 * Saves pictures in two ways. A Bitmap goes into the system media store on the calling thread, and
 * the returned URI, which is null on failure, picks which toast is shown. Raw bytes are written on
 * an IO thread to a jpg in the app cache directory, and Callback hears the path or the failure on
 * the main thread.
 */
package com.lorrenix.bentley.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.lorrenix.bentley.basic.service.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 把图片存入系统相册
 */
public class PhotoSaver {

    public static void save(Context context, Bitmap bitmap) {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
        ToastUtils.show(uri == null ? "保存失败" : "已保存到相册");
    }

    public interface Callback {
        void onSaved(String path);

        void onFailed();
    }

    /**
     * 把图片数据存成缓存目录下的 jpg 文件，回调文件路径
     */
    public static Subscription save(Context context, byte[] data, Callback callback) {
        // Naming the file by System.nanoTime() gives separate files for saves made one after
        // another.
        final File file = new File(context.getCacheDir(), System.nanoTime() + ".jpg");
        return Observable.fromCallable(() -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return file.getPath();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSaved, e -> callback.onFailed());
    }
}
