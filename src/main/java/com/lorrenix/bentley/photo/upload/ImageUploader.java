/*
 * Uploads one local file to Qiniu storage and reports its public URL through UploadCallback. There
 * are two parallel routes, upload for the image host and uploadSecure for the secure host, which
 * differ in token endpoint, URL prefix and cache filter. Each route rejects an empty path, and
 * optionally looks up an earlier URL in UploadImageStore keyed by Md5Util.md5 of the path. It then
 * renames the file through prepareFilePath if needed, fetches an upload token and puts the file
 * with an UploadManager from createUploadManager. On success with caching on, the new URL is
 * saved, so a later call for the same path is answered from the store.
 */
package com.lorrenix.bentley.photo.upload;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.service.db.UploadImage;
import com.lorrenix.bentley.basic.service.db.UploadImageStore;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.photo.qiniu.QiniuApiProvider;
import com.lorrenix.bentley.util.Md5Util;
import com.lorrenix.bentley.util.StringUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 七牛存储 上传服务
 */

public class ImageUploader {
    /**
     * 上传通知
     */
    public interface UploadCallback {
        void onSuccess(String serverUrl);

        void onError(String msg);
    }

    /**
     * Qiniu's upload manager: Qiniu's own hosts, or the upload host set in ApiUrls.
     */
    public static UploadManager createUploadManager() {
        String host = ApiUrls.getUploadOverride();
        if (host == null) {
            return new UploadManager();
        }
        // Only the authority (host and optional port) of the override becomes the fixed zone host.
        // An https scheme turns HTTPS on; any other scheme leaves it off.
        URI uri = URI.create(host);
        return new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{uri.getAuthority()}))
                .useHttps("https".equals(uri.getScheme()))
                .build());
    }

    /**
     * 上传文件任务
     */
    @Nullable
    public static Subscription upload(final Context context, final String filePath, final boolean isRemoveFile, @NonNull final UploadCallback uploadCallback) {
        // 空的路径
        if (StringUtils.isEmpty(filePath)) {
            uploadCallback.onError("图片路径不能为空");
            return null;
        }

        // The cache key is derived from the path string, not from the file contents.
        final String md5Path = Md5Util.md5(filePath);
        // MD5校验缓存表中已经存在，不再上传服务器
        if (isRemoveFile) {
            // isRemoveFile gates both this lookup and the save after a successful upload.
            List<UploadImage> uploadImages = UploadImageStore.getInstance().findByMd5Path(md5Path);
            if (findCachedUrl(uploadImages, false) != null) {
                // A cache hit skips the token request and the upload and reports the first stored
                // server URL on this upload's host as a success.
                return Observable.just(uploadImages)
                        .map(new Func1<List<UploadImage>, String>() {
                            @Override
                            public String call(List<UploadImage> uploadImages) {
                                return findCachedUrl(uploadImages, false);
                            }
                        }).subscribe(UploadSuccessCallback.create(uploadCallback));
            }
        }

        // An IOException from prepareFilePath is reported through onError, and the method returns
        // null without requesting a token.
        try {
            // 处理文件路径名
            final String realFilePath = ImageUploader.prepareFilePath(context, filePath);

            // 获取token
            return QiniuApiProvider.getApi().requestQiniuAuth(new DeviceParams())
                    .compose(RequestTransformer.create(context, new ToastCallback() {
                        @Override
                        public void onRefused(String code, String reason) {
                            // A refused token request passes the server's reason on; a transport
                            // failure reports a fixed network message.
                            uploadCallback.onError(reason);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            uploadCallback.onError("网络异常");
                        }
                    }))
                    .subscribe(qiniuToken -> {
                        // The put to storage starts only after the token has arrived.
                        uploadToQiniu(realFilePath, qiniuToken.token, isRemoveFile, md5Path, uploadCallback);
                    });
        } catch (IOException e) {
            uploadCallback.onError(e.getMessage());
        }
        return null;
    }

    /**
     * 上传文件到七牛
     */
    private static void uploadToQiniu(String realFilePath, String uploadToken, final boolean isRemoveFile, final String md5Path, @NonNull final UploadCallback uploadCallback) {
        // Each upload gets a fresh random key ending in .jpg, whatever the source extension, so
        // the stored name does not depend on the local file name.
        String key = UUID.randomUUID().toString() + ".jpg";
        UploadManager uploadManager = createUploadManager();
        uploadManager.put(realFilePath, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // The public URL is the image host prefix plus the key. onSuccess runs before
                    // the cache save, so the store is written after the caller already has the
                    // URL.
                    String serverUrl = "https://img.photo-cdn.example/" + key;
                    uploadCallback.onSuccess(serverUrl);
                    if (isRemoveFile) {
                        // 保存上传结果
                        UploadImageStore.getInstance().save(md5Path, serverUrl);
                    }
                } else {
                    // Only the SDK's error text is reported.
                    uploadCallback.onError(info.error);
                }
            }
        }, null);
    }


    /**
     * Returns filePath unchanged when its name contains only printable ASCII or tab. Otherwise it
     * copies the file into the app cache dir under a random name and returns the copy's absolute
     * path.
     */
    public static String prepareFilePath(Context context, String filePath) throws IOException {
        File in = new File(filePath);
        String fileName = in.getName();

        // 判断文件名是否包含文法字符
        boolean isUnSupport = false;
        for (int i = 0, n = fileName.length(); i < n; i++) {
            char c = fileName.charAt(i);
            // Control characters below 0x20 (except tab), DEL, and every non-ASCII character mark
            // the name unsupported. For example, a name containing é needs a copy.
            if ((c <= '\u001F' && c != '\t') || c >= '\u007F') {
                isUnSupport = true;
                break;
            }
        }

        if (isUnSupport) {
            // 不规范的文件名 需要进行Copy
            int extPos = fileName.lastIndexOf('.');
            // The extension is taken from the last dot onward, dot included: "a.é.png" becomes
            // "<uuid>.png". A name with no dot cannot be copied and throws.
            if (extPos < 0) {
                throw new IOException("错误的文件名");
            }
            String ext = fileName.substring(extPos);
            String newName = UUID.randomUUID() + ext;

            FileInputStream fis = null;
            FileOutputStream fos = null;
            File out = new File(context.getCacheDir(), newName);
            try {
                fis = new FileInputStream(in);
                fos = new FileOutputStream(out);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                return out.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                // Any read or write failure surfaces as one fixed message asking the user to
                // rename the file.
                throw new IOException("包含文法字符，请重命名文件");
            } finally {
                // Close errors are only logged, so they do not replace the returned path or the
                // exception already thrown.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            return filePath;
        }
    }

    /**
     * 上传文件任务
     */
    @Nullable
    public static Subscription uploadSecure(final Context context, final String filePath, final boolean isRemoveFile, @NonNull final UploadCallback uploadCallback) {
        // 空的路径
        if (StringUtils.isEmpty(filePath)) {
            uploadCallback.onError("图片路径不能为空");
            return null;
        }

        final String md5Path = Md5Util.md5(filePath);
        // MD5校验缓存表中已经存在，不再上传服务器
        if (isRemoveFile) {
            List<UploadImage> uploadImages = UploadImageStore.getInstance().findByMd5Path(md5Path);
            // With secure set to true, only a stored URL on the secure host counts, so an entry
            // saved by upload is not reused here.
            if (findCachedUrl(uploadImages, true) != null) {
                // On a hit, onSuccess runs synchronously during this call through
                // BackupUploadSuccessCallback, and no token is requested.
                return Observable.just(uploadImages)
                        .map(new Func1<List<UploadImage>, String>() {
                            @Override
                            public String call(List<UploadImage> uploadImages) {
                                return findCachedUrl(uploadImages, true);
                            }
                        }).subscribe(BackupUploadSuccessCallback.create(uploadCallback));
            }
        }

        // This follows the same steps as upload, but uses the secret token endpoint and
        // uploadToSecureCdn.
        try {
            // 处理文件路径名
            final String realFilePath = ImageUploader.prepareFilePath(context, filePath);

            // 获取token
            return QiniuApiProvider.getApi().requestQiniuSecretAuth(new DeviceParams())
                    .compose(RequestTransformer.create(context, new ToastCallback() {
                        @Override
                        public void onRefused(String code, String reason) {
                            uploadCallback.onError(reason);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            uploadCallback.onError("网络错误");
                        }
                    }))
                    .subscribe(qiniuToken -> {
                        uploadToSecureCdn(realFilePath, qiniuToken.token, isRemoveFile, md5Path, uploadCallback);
                    });
        } catch (IOException e) {
            uploadCallback.onError(e.getMessage());
        }
        return null;
    }

    /**
     * 上传文件到七牛
     */
    private static void uploadToSecureCdn(String realFilePath, String uploadToken, final boolean isRemoveFile, final String md5Path, @NonNull final UploadCallback uploadCallback) {
        String key = UUID.randomUUID().toString() + ".jpg";
        UploadManager uploadManager = createUploadManager();
        uploadManager.put(realFilePath, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // The URL is the secure host prefix plus the key. findCachedUrl recognizes
                    // secure entries by this same prefix, so the two prefixes must stay in step.
                    String serverUrl = "https://secure.photo-cdn.example/" + key;
                    uploadCallback.onSuccess(serverUrl);
                    if (isRemoveFile) {
                        // 保存上传结果
                        UploadImageStore.getInstance().save(md5Path, serverUrl);
                    }
                } else {
                    // Unlike uploadToQiniu, this appends the HTTP status code to the SDK error
                    // text.
                    uploadCallback.onError(info.error + " code:" + info.statusCode);
                }
            }
        }, null);
    }

    /**
     * First cached server URL on the secure host, or, when secure is false, on any other host; or
     * null.
     */
    public static String findCachedUrl(List<UploadImage> uploadImages, boolean secure) {
        if (uploadImages != null) {
            for (UploadImage image : uploadImages) {
                String url = image.getServerUrl();
                // Returns the first URL whose secure-prefix test equals secure. For example, with
                // secure set to false and the list [secure URL, image URL], the image URL is
                // returned. Null URLs are skipped, and a null list yields null.
                if (url != null && url.startsWith("https://secure.photo-cdn.example/") == secure) {
                    return url;
                }
            }
        }
        return null;
    }

}
