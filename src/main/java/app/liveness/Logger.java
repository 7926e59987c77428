/*
 * Writes tagged log lines to logcat and, when logFilePath is set, appends them to run.log in that
 * directory. d and e each build a tab-separated line of level letter, timestamp, tag and message,
 * gated by the static logLevel. They pass that line to printSingle for the file, then send it to
 * logcat in pieces of at most 3072 characters. logFilePath and logLevel must be set before logging
 * for file output and debug output to appear.
 */
package app.liveness;

import android.text.TextUtils;
import android.util.Log;

import com.sensetime.senseid.ccb.sdk.liveness.interactive.type.LogLevel;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    public static String LOG_FILE_NAME = "run.log";
    public static String logFilePath;
    @LogLevel
    public static int logLevel;
    public static SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public static void d(String tag, String msg) {
        String chunk;
        // Only levels above 3 enable debug output. At the default of 0, nothing is written
        // anywhere.
        if (logLevel > 3) {
            StringBuilder sb = new StringBuilder();
            sb.append("D\t");
            sb.append(SIMPLE_DATE_FORMAT.format(new Date()));
            sb.append("\t");
            sb.append(tag);
            sb.append("\t");
            sb.append(msg);
            String line = sb.toString();
            printSingle(line);
            // An empty tag or message still reaches the file but skips logcat.
            if (!(TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg))) {
                if (line.length() > 3072) {
                    // A 7000-character line goes out as two 3072-character chunks and then the
                    // 856-character remainder.
                    while (line.length() > 3072) {
                        chunk = line.substring(0, 3072);
                        line = line.substring(3072);
                        Log.d(tag, chunk);
                    }
                }
                Log.d(tag, line);
            }
        }
    }

    public static void e(String tag, String msg) {
        String chunk;
        // The raw message always reaches logcat, even at level 0. When the level is above 0,
        // logcat sees it a second time inside the formatted line.
        Log.e(tag, msg);
        if (logLevel > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("E\t");
            sb.append(SIMPLE_DATE_FORMAT.format(new Date()));
            sb.append("\t");
            sb.append(tag);
            sb.append("\t");
            sb.append(msg);
            String line = sb.toString();
            printSingle(line);
            if (!(TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg))) {
                if (line.length() > 3072) {
                    while (line.length() > 3072) {
                        chunk = line.substring(0, 3072);
                        line = line.substring(3072);
                        Log.e(tag, chunk);
                    }
                }
                Log.e(tag, line);
            }
        }
    }

    public static void printSingle(String line) {
        if (!TextUtils.isEmpty(logFilePath)) {
            try {
                File file = new File(logFilePath.trim(), LOG_FILE_NAME);
                if (!file.exists()) {
                    file.createNewFile();
                }
                if (file.isFile()) {
                    // Mode "rwd" makes each content write reach the storage device synchronously.
                    // Seeking to the current length appends after the existing lines.
                    RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
                    try {
                        randomAccessFile.seek(randomAccessFile.length());
                        randomAccessFile.write(line.getBytes("utf-8"));
                        randomAccessFile.write("\r\n".getBytes("utf-8"));
                    } finally {
                        randomAccessFile.close();
                    }
                }
            } catch (Exception e) {
                // Failures are printed and swallowed, so logging never throws to callers.
                e.printStackTrace();
            }
        }
    }
}
