/*
 * Wraps one shared OkHttpClient and offers asynchronous helpers for GET, form POST, raw-body POST,
 * multipart upload and file download. getInstance builds the client once, with 15-second connect,
 * write and read timeouts and a 10 MiB response cache in a "cache" folder on external storage.
 * Every helper goes through it, so all requests share its connection pool and cache. Each helper
 * only builds a Request and enqueues it, so callbacks run on OkHttp worker threads, not the UI
 * thread. Methods taking a Callback hand the response to the caller, while uploadFile and
 * sendMultipart consume it themselves. download saves the body into a directory prepared by
 * isExistDir and then opens it with the package installer.
 */
package com.symetor.facelib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tendyron.liveness.motion.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttp3Util {

    /**
     * volatile so that a thread reading the field outside the lock sees a fully built client,
     * which the double-checked locking in getInstance relies on.
     */
    private static volatile OkHttpClient okHttpClient = null;

    private OkHttp3Util(){}

    //使用单例模式
    public static OkHttpClient getInstance(){
        // The first null check skips the lock once the client exists. The second check, inside the
        // lock, stops two threads that both saw null from each building a client.
        if (okHttpClient == null){
            synchronized(OkHttp3Util.class){
                if (okHttpClient == null){
                    //设置Http缓存
                    File cacheDirFile = new File(Environment.getExternalStorageDirectory(),"cache");
                    // Example: 15000L ms is 15 s per phase, and the cache cap 10*1024*1024 is
                    // 10,485,760 bytes. The cache directory is resolved only here, on first use.
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(15000L,TimeUnit.MILLISECONDS)
                            .writeTimeout(15000L,TimeUnit.MILLISECONDS)
                            .readTimeout(15000L,TimeUnit.MILLISECONDS)
                            .cache(new Cache(cacheDirFile.getAbsoluteFile(),10*1024*1024))
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    public static void doGet(String url, Callback callback){
        //开启异步线程方式访问网络
        Call call = getInstance().newCall(new Request.Builder().url(url).build());
        // enqueue returns at once and the callback runs later on an OkHttp thread, so it must post
        // to the UI thread before touching views.
        call.enqueue(callback);

    }

    public static void doPost(String url, Map<String,String> params, Callback callback){
        OkHttpClient okHttpClient = getInstance();
        FormBody.Builder builder = new FormBody.Builder();
        // params must be non-null here, unlike the multipart helpers, which skip a null map. Each
        // entry becomes one URL-encoded form field.
        for (String key : params.keySet()){
            builder.add(key,params.get(key));
        }
        LogUtil.d("doPost","=========="+"builder"+"=========="+builder);
        Call call = okHttpClient.newCall(new Request.Builder().url(url).post(builder.build()).build());
        call.enqueue(callback);//异步请求加入调度 
    }

    /**
     * 上传文件
     */
    public static void uploadFile(String url, File file,String fileName, Map<String, String> map)
    {
        OkHttpClient okHttpClient = getInstance();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM gives the body the multipart/form-data content type used for HTML-style file
        // uploads.
        builder.setType(MultipartBody.FORM);
        // 遍历map 中 所有 参数到builder

        if (map != null) {
            for (String key : map.keySet()) {
                builder.addFormDataPart(key, map.get(key));
            }
        }

        // The part name is always "file", and the filename sent is fileName, not the file's own
        // name. The file is read when the request is written, so it must still exist then.
        builder.addFormDataPart(
                "file",
                fileName,
                RequestBody.create(MediaType.parse("application/octet-stream"), file));

        // 创建RequestBody
        MultipartBody body = builder.build();

        // 创建Request
        Request request = new Request.Builder().url(url).post(body).build();

        Call call = okHttpClient.newCall(request);


        // 触发逻辑
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
            }

            @Override
            public void onResponse(Call call, Response statue) throws IOException {
                if (statue.isSuccessful()) {
                    statue.body().string();
                }
                // Closing the response releases its connection back to the pool, whether or not
                // the call succeeded.
                statue.close();
            }
        });
    }


    /**
     * 多文件上传
     * @param url 上传路径，参数
     * @param params 参数key：value
     * @param fileKey 文件key
     * @param files files
     */
    public static void sendMultipart(String url, Map<String, String> params,
                                     String fileKey, List<File> files) {
        OkHttpClient client = getInstance();
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);

        // text
        if (params != null) {
            for (String key : params.keySet()) {
                bodyBuilder.addFormDataPart(key, params.get(key));
            }
        }

        // file
        if (files != null) {
            for (File file : files) {
                // Every file goes under the same fileKey with its own file name, so the server
                // receives repeated parts with one key. A null files list sends only the text
                // fields.
                bodyBuilder.addFormDataPart(fileKey, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }

        // build() throws when no part was added, so at least one param or file is required.
        MultipartBody body = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                if (arg1.isSuccessful()) {
                    String response = arg1.body().string();
                    System.out.println("上传---------------" + response);
                }
                arg1.close();
            }
        });
    }

    public static void sendMultipart2(String url, Map<String, String> params,
                                      String fileKey, List<File> files, Callback callback) {
        OkHttpClient client = getInstance();
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);

        // text
        if (params != null) {
            for (String key : params.keySet()) {
                bodyBuilder.addFormDataPart(key, params.get(key));
            }
        }

        // file
        if (files != null) {
            for (File file : files) {
                bodyBuilder.addFormDataPart(fileKey, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }

        MultipartBody body = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        // Same body as sendMultipart, but the caller's callback receives the response and is
        // responsible for closing it.
        client.newCall(request).enqueue(callback);
    }

    /**
     * 单文件上传
     *
     * @param url 上传路径，参数
     * @param params 参数key：value
     * @param fileKey 文件key
     * @param file files
     */
    public static void sendSolaMultipart(String url, Map<String, String> params,
                                         String fileKey, File file, Callback callback) {
        OkHttpClient client = getInstance();
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);

        // text
        if (params != null) {
            for (String key : params.keySet()) {
                bodyBuilder.addFormDataPart(key, params.get(key));
            }
        }

        // file
        if (file != null) {
            // A null file is skipped, leaving a text-only form; with null params as well, build()
            // below throws for an empty multipart body.
            bodyBuilder.addFormDataPart(fileKey, file.getName(), RequestBody.create(
                    MediaType.parse("application/octet-stream"), file));
        }

        MultipartBody body = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }


    public static void doPostJson(String url, String jsonParams, Callback callback) {
        // 声明requestBody
         RequestBody requestBody = RequestBody.create(MediaType.parse("application/text; charset=utf-8"), jsonParams);
        // jsonParams is sent unchanged as the body text, encoded as UTF-8.
        Request request = new Request.Builder().url(url).post(requestBody).addHeader("Content-Type",
                "application/x-www-form-urlencoded; charset=UTF-8").build();
        // 异步请求加入调度
        getInstance().newCall(request).enqueue(callback);
    }

    public static void download(final Activity context, String url,
                                final String saveDir) {
        Request request = new Request.Builder().url(url).build();
        getInstance().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                showDownloadFailed(context);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;// 输出流
                try {
                    // A non-2xx status closes the response and throws, so the catch below shows
                    // the same failure toast as a network error.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();// 获取下载数据
                    // 文件
                    String savePath = isExistDir(saveDir);
                    // The name is the URL's last path segment, so an existing file of that name in
                    // saveDir is overwritten.
                    File file = new File(savePath, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    // Copies in 2048-byte chunks until read returns -1 at end of stream. len is
                    // the count actually read, so a short final chunk is written exactly.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();

                    // Toasts must be shown on the UI thread, and this callback runs on an OkHttp
                    // worker, hence runOnUiThread.
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT)
                                    .show();

                        }
                    });

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(context, "com.lorrenix.bentley.android.fileprovider", file)
                            : Uri.fromFile(file), "application/vnd.android.package-archive");
                    // Lets the installer read the content URI owned by this app.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);

                } catch (IOException e) {
                    e.printStackTrace();
                    showDownloadFailed(context);
                } finally {
                    // Runs on success and on failure, so both streams are closed either way.
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                }
            }
        });
    }

    /**
     * Unlike download, leaves saving the body and closing the response to the caller's callback.
     */
    public static void download2(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Returns the absolute path of saveDir under the external storage root, or null when storage
     * is not mounted. mkdirs also returns false when the directory already exists; createNewFile
     * then finds the path taken and leaves it as it is.
     */
    public static String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = null;
        String savePath= null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
            if (!downloadFile.mkdirs()) {
                downloadFile.createNewFile();
            }
            savePath = downloadFile.getAbsolutePath();
            LogUtil.e("savePath", savePath);
        }
        return savePath;
    }

    /**
     * Shared by both failure paths of download. It posts the toast to the UI thread because it is
     * called from OkHttp callbacks.
     */
    private static void showDownloadFailed(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
