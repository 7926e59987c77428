/*
 * Downloads an update APK to one file in three parallel byte ranges, and has static helpers that
 * find, verify and install that file. download() deletes any old file. A background thread then
 * reads the content length, presizes the file and starts three DownloadThread workers, which
 * report back through the ProgressListener callbacks. Those callbacks update per-range byte counts
 * and post a percentage ScaleValue on RxBus; 100 is posted when the last worker finishes or after
 * repeated setup failures. checkMd5 and installDownloadedApk read the fixed path from getApkPath,
 * so they see the download only when download() was given that same path.
 */
package com.lorrenix.bentley.update.download;

import android.content.Context;
import android.util.SparseArray;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.DownloadThread;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.entry.event.ScaleValue;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class ApkDownloader implements DownloadThread.ProgressListener {

    /**
     * Prefers the app's external files directory and falls back to internal storage when it is
     * null or missing. The file name is fixed, so each download replaces the previous package.
     */
    public static String getApkPath(Context context) {
        File fileDirectory = context.getExternalFilesDir(null);
        String folderPath;
        if (fileDirectory != null && fileDirectory.exists()) {
            folderPath = fileDirectory.getAbsolutePath();
        } else {
            File file = context.getFilesDir();
            folderPath = file.getAbsolutePath();
        }
        return folderPath + File.separator + "lorrenix.apk";
    }

    /**
     * Returns an empty string when no file exists at the APK path; otherwise returns the
     * getFileMd5 result, which is null if reading fails.
     */
    private static String getLocalMd5(Context pContext) {
        String path = getApkPath(pContext);
        String localMd5 = "";
        File apkFile = new File(path);
        if (apkFile.exists()) {
            localMd5 = ApkInstaller.getFileMd5(apkFile);
        }
        return localMd5;
    }

    /**
     * Hashes the local file twice, once for the debug log and once for the comparison. A blank
     * server hash, a missing file or a read failure all give false, because equals never matches
     * an empty or null local value.
     */
    public static boolean checkMd5(Context pContext, String serverMD5) {
        Logger.printDebug("服务端md5:" + serverMD5);
        Logger.printDebug("本地的md5:" + getLocalMd5(pContext));
        return StringUtils.isNotBlank(serverMD5) && serverMD5.equals(getLocalMd5(pContext));
    }

    public static void installDownloadedApk(Context pContext) {
        String path = ApkDownloader.getApkPath(pContext);
        ApkInstaller.installApk(pContext, path);
    }

    /**
     * Holds the workers still running, keyed by range index 0 to 2; each is removed when it
     * finishes, and an empty map means the download is complete.
     */
    private SparseArray<DownloadThread> threads;
    private long contentLength;
    /**
     * Holds the bytes received so far by each of the three ranges, indexed by thread id;
     * notifyProgress sums them for the percentage.
     */
    private long[] threadLoadSizes = new long[3];
    /**
     * Created on the first download, then reused for the length request and handed to every
     * worker.
     */
    private OkHttpClient client;

    public ApkDownloader() {
        threads = new SparseArray<>();
    }

    public void download(final String path, final String url) {
        if (client == null) {
            client = new OkHttpClient.Builder().build();
        }
        File file = new File(path);
        if (file.exists()) {
            boolean isDeleted = file.delete();
            if (isDeleted) {
                Logger.printDebug("删除旧的安装包");
            }
        }
        // Runs the setup off the caller's thread because execute() below blocks on network I/O.
        new Thread() {
            //连续重试次数
            private int retries = 0;

            @Override
            public void run() {
                // Clears the success flag in LocalStorage at the start of every attempt, retries
                // included.
                LocalStorage.putBoolean("DOWNLOAD_SUC", false);
                Request request = new Request.Builder().url(url).build();
                try {
                    Logger.printVerbose("start()");
                    // Sends a full GET but uses only the length and closes the body. OkHttp
                    // reports -1 when the server gives no length, and that case becomes an
                    // IOException so it takes the retry path.
                    ResponseBody responseBody = client.newCall(request).execute().body();
                    contentLength = responseBody.contentLength();
                    responseBody.close();
                    Logger.printVerbose("contentLength()" + contentLength);
                    if (contentLength < 0) {
                        throw new IOException("no content length");
                    }

                    // 在本地创建文件
                    RandomAccessFile accessFile = new RandomAccessFile(path, "rwd");
                    // 预创建文件长度
                    accessFile.setLength(contentLength);
                    // The file is presized to contentLength so every range offset given to the
                    // workers already lies inside it.
                    accessFile.close();

                    // Splits the file into three ranges and gives the remainder to the last one:
                    // for contentLength 10 the part size is 3, giving ranges 0-2, 3-5 and 6-10.
                    long threadPartSize = contentLength / 3;
                    // onProgress syncs on the same object, so holding this lock while all three
                    // workers register blocks it. A worker that finishes early therefore cannot
                    // find an empty map and post completion before its siblings are added.
                    synchronized (ApkDownloader.this) {
                        for (int threadId = 0; threadId < 3; threadId ++) {
                            // 分段，开启下载线程
                            long startIndex = threadId * threadPartSize;
                            long endIndex = (threadId + 1) * threadPartSize - 1;
                            if (threadId == 2) {
                                endIndex = contentLength;
                            }
                            Logger.printVerbose("download_thread_id:" + threadId + "-" + "startIndex:" + startIndex + ";endIndex:" + endIndex);
                            DownloadThread downloadThread = DownloadThread.create(threadId, url, path, startIndex, endIndex, ApkDownloader.this);
                            // Resets any count left from an earlier download so the percentage
                            // starts from zero.
                            threadLoadSizes[threadId] = 0;
                            downloadThread.setClient(client);
                            threads.put(threadId, downloadThread);
                            downloadThread.start();
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // 下载失败，重新开始；连续失败 3 次后放弃. Giving up posts 100, so the MD5
                    // check fails and the download dialog gives way to the failure dialog.
                    if (retries++ >= 3) {
                        notifyFinished();
                        return;
                    }
                    try {
                        // Waits half a second, then re-enters run() on the same thread, which
                        // repeats the whole setup including the length request.
                        sleep(500L);
                        run();
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Sums the three range counts and turns the total into a percentage of contentLength; for
     * example, 2,500 of 10,000 bytes posts 25.0.
     */
    private void notifyProgress() {
        long totalLoadSize = 0;
        for (long size : threadLoadSizes) {
            totalLoadSize = (long) ((float) totalLoadSize + size);
        }
        float scaleValue = totalLoadSize * 100.0F / contentLength;
        RxBus.getInstance().post(new ScaleValue(scaleValue));
    }

    private void notifyFinished() {
        RxBus.getInstance().post(new ScaleValue(100f));
    }

    @Override
    public void onProgress(int threadId, long totalLoadSize, boolean finished) {
        // Called from worker threads; the lock keeps the array, the map and the completion check
        // consistent. A finishing worker's final count is stored first, and if it was the last
        // worker only 100 is posted instead of the computed percentage.
        synchronized (this) {
            threadLoadSizes[threadId] = totalLoadSize;
            if (finished) {
                Logger.printVerbose("download_thread_id=" + threadId + ";loadSize=" + totalLoadSize);
                threads.remove(threadId);
                if (threads.size() == 0) {
                    // 文件下载完成
                    notifyFinished();
                    return;
                }
            }
            notifyProgress();
        }
    }

    @Override
    public void onError(int threadId, int errorCode) {
        // Passes the worker id and error code to the logger and changes no state.
        Logger.printVerbose("download_thread_id=" + threadId + ";errorCode=" + errorCode);
    }

}
