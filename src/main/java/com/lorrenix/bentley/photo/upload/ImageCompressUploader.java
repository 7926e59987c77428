/*
 * Uploads a list of local images one at a time. Each file is downsampled and re-encoded as JPEG on
 * the io scheduler, sent as a multipart part through ApiClient.uploadImage, and its FileInfo is
 * collected. start resets the shared counters and result list, then uploadNext picks the path at
 * index successCount + failCount. Every branch that ends an item (compression failure, network
 * error, server error code or success) calls onItemFinished. That method bumps a counter, reports
 * progress and starts the next path until all total paths are done. The listener receives the same
 * results list each time, so that list grows as uploads succeed.
 */
package com.lorrenix.bentley.photo.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.LoginResult;
import com.lorrenix.bentley.entry.response.FileInfo;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.util.Logger;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 图片上传
 */

public class ImageCompressUploader {

    private BatchProgressListener listener;

    /**
     * Handed to the listener on every progress call; a later start clears and reuses it rather
     * than replacing it.
     */
    private List<FileInfo> results;

    public interface BatchProgressListener {
        void onProgress(int successCount, int failCount, int total, List<FileInfo> result);
    }

    /**
     * The counters drive both the sequence and the reports: successCount + failCount is the number
     * of items finished and also the index of the next path.
     */
    private int total = 0;
    private int successCount = 0;
    private int failCount = 0;

    private List<String> paths;

    /**
     * The listener must be non-null, because notifyProgress calls it without a check.
     */
    public ImageCompressUploader(BatchProgressListener listener) {
        this.listener = listener;
    }

    public void start(ArrayList<String> paths) {
        // Null or empty input returns before any progress call, which also keeps uploadNext from
        // indexing an empty list.
        if (paths == null || paths.isEmpty()) {
            return;
        }

        this.paths = paths;
        if (results == null) {
            results = new ArrayList<>();
        } else {
            results.clear();
        }
        total = paths.size();
        successCount = 0;
        failCount = 0;
        // The first report is (0, 0, total, empty list), sent before any upload begins.
        notifyProgress();
        uploadNext();
    }

    private void uploadNext() {
        // Example: with total 3, after one success and one failure, index 2 picks the third path.
        String path = paths.get(successCount + failCount);

        Observable
                .just(path)
                .map(new Func1<String, byte[]>() {
                    @Override
                    public byte[] call(String path) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // This first decode pass only reads the dimensions into options; no pixels
                        // are loaded.
                        options.inJustDecodeBounds = true;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        BitmapFactory.decodeFile(path, options);
                        options.inJustDecodeBounds = false;
                        int w = options.outWidth;
                        int h = options.outHeight;
                        int hh = 1920;
                        int rate = 1;
                        // The downsample factor is the longer side divided by 1920, truncated. A
                        // 4000x3000 photo gives (int)(4000/1920f) = 2, so it decodes at about
                        // 2000x1500. When the sides are equal, neither branch matches and the
                        // factor stays 1.
                        if (w > h && w > hh) {
                            rate = (int) (options.outWidth / (float) hh);
                        } else if (h > w && h > hh) {
                            rate = (int) (options.outHeight / (float) hh);
                        }
                        if (rate <= 0) {
                            rate = 1;
                        }
                        options.inSampleSize = rate;
                        Logger.printInfo("inSampleSize:" + rate);
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        byte[] data = null;
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The first encode uses quality 100. Only if that result exceeds 5 MiB
                            // (5,242,880 bytes) does the loop re-encode at 90, then 80 and so on,
                            // each pass replacing the buffer.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            int options1 = 90;
                            while (baos.toByteArray().length > 5 * 1024 * 1024) { // 循环判断如果压缩后图片是否大于5M,大于继续压缩
                                baos.reset();// 重置baos即清空baos
                                bitmap.compress(Bitmap.CompressFormat.JPEG, options1, baos);// 这里压缩options%，把压缩后的数据存放到baos中
                                options1 -= 10;// 每次都减少10
                            }

                            data = baos.toByteArray();// 取出压缩后的数据

                            baos.close();
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A null here (after an IOException) makes the next filter count this item
                        // as a failure.
                        return data;
                    }
                })
                .filter(new Func1<byte[], Boolean>() {
                    @Override
                    public Boolean call(byte[] data) {
                        // Dropping the item leaves nothing downstream to finish it, so the filter
                        // advances the batch itself.
                        if (data == null) {
                            Logger.printInfo("图片压缩错误");
                            onItemFinished(false);
                            return false;
                        } else {
                            return true;
                        }
                    }
                })
                .flatMap(new Func1<byte[], Observable<ApiResult<FileInfo>>>() {
                    @Override
                    public Observable<ApiResult<FileInfo>> call(byte[] data) {
                        // The server receives the bytes in form field "file", named with the
                        // current millisecond time plus ".jpg".
                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), data);
                        MultipartBody.Part part = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".jpg",
                                requestBody);
                        return ApiClient.getInstance().uploadImage(part);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, ApiResult<FileInfo>>() {
                    @Override
                    public ApiResult<FileInfo> call(Throwable e) {
                        // Any exception upstream, including one thrown while decoding or
                        // compressing, becomes a null result instead of ending the stream with an
                        // error.
                        e.printStackTrace();
                        Logger.printInfo("上传图片网络错误：" + e.getMessage());
                        return null;
                    }
                })
                .filter(new Func1<ApiResult<FileInfo>, Boolean>() {
                    @Override
                    public Boolean call(ApiResult<FileInfo> result) {
                        // The null produced by onErrorReturn is counted as a failure here.
                        if (result == null) {
                            onItemFinished(false);
                            return false;
                        } else {
                            return true;
                        }
                    }
                })
                .filter(new Func1<ApiResult<FileInfo>, Boolean>() {
                    @Override
                    public Boolean call(ApiResult<FileInfo> result) {
                        // An upload succeeds only when the result code, passed as a string to
                        // LoginResult.toEnum, maps to RESULT_SUC. Any other code logs mErrDesc and
                        // counts as a failure.
                        boolean success = LoginResult.RESULT_SUC == LoginResult.toEnum("" + result.mResultCode);
                        if (!success) {
                            Logger.printInfo("上传图片服务器错误：" + result.mErrDesc);
                            onItemFinished(false);
                        }
                        return success;
                    }
                })
                .map(new Func1<ApiResult<FileInfo>, FileInfo>() {
                    @Override
                    public FileInfo call(ApiResult<FileInfo> result) {
                        return result.result;
                    }
                })
                .subscribe(new Action1<FileInfo>() {
                    @Override
                    public void call(FileInfo fileInfo) {
                        // The FileInfo is added before onItemFinished so that the progress report
                        // already includes it.
                        results.add(fileInfo);
                        onItemFinished(true);
                    }
                });


    }

    private void onItemFinished(boolean isSuccess) {
        if (isSuccess) {
            successCount++;
        } else {
            failCount++;
        }
        notifyProgress();
        // The chain stops once every path is finished; the last report has successCount +
        // failCount == total.
        if (successCount + failCount < total) {
            uploadNext();
        }
    }

    private void notifyProgress() {
        listener.onProgress(successCount, failCount, total, results);
    }
}
