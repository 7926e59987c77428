/*
 * Downloads one byte range of a URL into a shared file, so several threads can each fill their own
 * part of the same file. Each thread asks the server for bytes currentPosition to endPosition with
 * a Range header, seeks the RandomAccessFile to the same offset and writes what it reads there,
 * reporting progress and errors to a ProgressListener by its thread index. setClient must be
 * called before start, since run uses the client without checking it. On a read or write
 * IOException the thread sleeps and calls run again on itself, resuming from currentPosition.
 */
package com.lorrenix.bentley.basic.service;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载线程
 */
public class DownloadThread extends Thread {

    //线程下标
    private int threadIndex;

    //下载链接
    private String url;

    //下载起始位置
    private long startPosition;

    //当前所处位置
    private long currentPosition;

    //下载终止位置
    private long endPosition;

    //下载结果监听器
    private ProgressListener listener;

    //文件输出流
    private RandomAccessFile file;

    //是否停止读取
    private boolean cancelled = false;

    //okhttp客户端
    private OkHttpClient client;

    //连续重试次数
    private int retries = 0;

    /**
     * progress counts the bytes written since startPosition, and finished is true once
     * currentPosition has reached endPosition.
     */
    public interface ProgressListener {
        void onProgress(int threadIndex, long progress, boolean finished);
        void onError(int threadIndex, int errorCode);
    }

    /**
     * The file is opened in rwd mode, which writes content changes to storage synchronously; if
     * opening fails, file stays null and run reports -1 without sending a request.
     */
    private DownloadThread(int index, String url, String saveName, long startPosition, long endPosition, ProgressListener listener) {
        this.threadIndex = index;
        this.url = url;
        this.startPosition = startPosition;
        this.endPosition = endPosition;

        this.currentPosition = startPosition;
        this.listener = listener;

        //随机访问文件流
        try {
            file = new RandomAccessFile(saveName, "rwd");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DownloadThread create(int threadIndex, String url, String saveName, long startPosition, long endPosition, ProgressListener listener) {
        return new DownloadThread(threadIndex, url, saveName, startPosition, endPosition, listener);
    }

    /**
     * Must be called before start, because run sends its request through this client.
     */
    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        InputStream is = null;
        BufferedInputStream bis = null;
        if (file == null) {
            //找不到文件
            notifyError(-1);
            return;
        }
        try {
            //设置这段Request请求要获取的文件区块
            Request request = new Request.Builder()
                    .url(url)
                    .header("RANGE", "bytes=" + currentPosition + "-" + endPosition)
                    .build();

            //设置开始写文件的位置
            file.seek(currentPosition);

            //执行请求
            Response response = client.newCall(request).execute();
            // Any non-2xx status fails, and a 200 is only accepted when starting from offset 0;
            // for example a thread resuming at offset 4096 that gets a full 200 response reports
            // 200 as the error instead of writing the whole file at that offset.
            if (!response.isSuccessful() || (response.code() != 206 && currentPosition != 0)) {
                response.close();
                notifyError(response.code());
                return;
            }
            ResponseBody body = response.body();
            if (body == null) {
                return;
            }

            //获取流开始读取
            is = body.byteStream();
            bis = new BufferedInputStream(is);
            byte[] buf = new byte[2048];
            int len;
            int tempProgress = 0;
            // The loop ends when the stream is exhausted or when notifyProgress marks the range
            // finished and sets cancelled.
            while (!cancelled && (len = bis.read(buf)) > 0) {
                //写文件
                file.write(buf, 0, len);
                currentPosition += len;
                tempProgress += len;
                retries = 0;

                //20k进度刷新
                if (tempProgress >= 20 * 1024) {
                    // With the 2048-byte buffer this fires after about ten full reads, since 20 *
                    // 1024 is 20480 bytes.
                    notifyProgress();
                    tempProgress = 0;
                }
            }
            // Sends a final report covering the bytes left under the 20 KB threshold.
            notifyProgress();
        } catch (FileNotFoundException e) {
            //找不到文件
            e.printStackTrace();
            // -1 is sent when the file is not found or reading keeps failing; other error codes
            // are HTTP status codes.
            notifyError(-1);
        } catch (IOException e) {
            //读写异常时重试
            e.printStackTrace();
            // Waits 500 ms, then runs again on this same thread, starting from currentPosition;
            // after 3 retries in a row without a byte read, it gives up with -1.
            if (retries++ >= 3) {
                notifyError(-1);
                return;
            }
            try {
                //停止500ms，再从当前位置继续下载
                sleep(500);
                // The nested run sends a fresh request from the advanced offset; after it returns,
                // this outer call's finally block still closes the streams it opened.
                run();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                // 关闭流
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyProgress()  {
        Log.i("xyz", "thread" + threadIndex + ":loading");
        if (listener != null ) {
            // Once finished is reported, cancelled is set so the read loop stops; both only happen
            // when a listener is set.
            listener.onProgress(threadIndex, currentPosition - startPosition, currentPosition >= endPosition);

            //下载完毕，标志位置为真
            if (currentPosition >= endPosition) {
                cancelled = true;
            }
        }
    }

    private void notifyError(int errorCode) {
        if (listener != null) {
            listener.onError(threadIndex, errorCode);
        }
    }
}
