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

    public static void d(String str, String str2) {
        String str3;
        int i = logLevel;
        // Debug lines are written only when logLevel is above 3.
        if (i > 3) {
            StringBuilder sb = new StringBuilder();
            sb.append("D\t");
            sb.append(SIMPLE_DATE_FORMAT.format(new Date()));
            sb.append("\t");
            sb.append(str);
            sb.append("\t");
            sb.append(str2);
            String sb2 = sb.toString();
            // The file always gets the whole line. Only the logcat copy is cut into 3072-character
            // pieces.
            printSingle(sb2);
            // With an empty tag or message, the line still goes to the file but not to logcat.
            if (!(TextUtils.isEmpty(str) || TextUtils.isEmpty(str2))) {
                if (((long) sb2.length()) > 3072) {
                    while (sb2.length() > 3072) {
                        str3 = sb2.substring(0, 3072);
                        sb2 = sb2.substring(3072);
                        Log.d(str, str3);
                    }
                }
                Log.d(str, sb2);
            }
        }
    }

    public static void e(String str, String str2) {
        String str3;
        // Every error reaches logcat here, whatever logLevel is. A file copy and a second logcat
        // entry follow only when logLevel is above 0.
        Log.e(str, str2);
        if (logLevel > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("E\t");
            sb.append(SIMPLE_DATE_FORMAT.format(new Date()));
            sb.append("\t");
            sb.append(str);
            sb.append("\t");
            sb.append(str2);
            String sb2 = sb.toString();
            printSingle(sb2);
            if (!(TextUtils.isEmpty(str) || TextUtils.isEmpty(str2))) {
                if (((long) sb2.length()) > 3072) {
                    while (sb2.length() > 3072) {
                        str3 = sb2.substring(0, 3072);
                        sb2 = sb2.substring(3072);
                        Log.e(str, str3);
                    }
                }
                Log.e(str, sb2);
            }
        }
    }

    /**
     * Appends one UTF-8 line ending in CRLF, opening and closing the file on each call. "rwd" mode
     * writes content through to storage. An empty or null logFilePath skips the file, and IO
     * errors are printed, not thrown.
     */
    public static void printSingle(String str) {
        if (!TextUtils.isEmpty(logFilePath)) {
            try {
                File file = new File(logFilePath.trim(), LOG_FILE_NAME);
                if (!file.exists()) {
                    file.createNewFile();
                }
                if (file.isFile()) {
                    RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
                    try {
                        randomAccessFile.seek(randomAccessFile.length());
                        randomAccessFile.write(str.getBytes("utf-8"));
                        randomAccessFile.write("\r\n".getBytes("utf-8"));
                    } finally {
                        randomAccessFile.close();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
