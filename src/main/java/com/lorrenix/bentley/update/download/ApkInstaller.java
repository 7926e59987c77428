/*
 * Starts the system package installer for an APK file, and computes a file's MD5 as a 32-character
 * lowercase hex string; ApkDownloader calls both.
 */
package com.lorrenix.bentley.update.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lorrenix.bentley.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ApkInstaller {
    public static void installApk(Context pContext, String pFilePath) {
        Logger.printInfo("installApp filePath = " + pFilePath);
        // Does nothing for an empty path or a missing file, so a call with no download present is
        // silently ignored.
        if (!TextUtils.isEmpty(pFilePath)) {
            File file = new File(pFilePath);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setData(FileProvider.getUriForFile(pContext, "com.lorrenix.bentley.android.fileprovider", file));
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    pContext.startActivity(intent);
                } else {
                    // Older versions accept the plain file URI. The package MIME type routes it to
                    // the installer, and NEW_TASK lets a non-activity context start it.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    String type = "application/vnd.android.package-archive";
                    intent.setDataAndType(Uri.fromFile(file), type);
                    pContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Returns null when the argument is not a regular file or when any exception occurs while
     * reading or hashing.
     */
    public static String getFileMd5(File pFile) {
        String result = null;
        if (pFile.isFile()){
            byte[] buffer = new byte[1024];
            int len;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(pFile);
                // Feeds the digest in 1024-byte chunks so a large file is never loaded into memory
                // at once.
                while ((len = in.read(buffer, 0, 1024)) != -1){
                    digest.update(buffer, 0, len);
                }
                in.close();

                // Signum 1 keeps the digest positive. toString(16) drops leading zeros, so a
                // digest whose first byte is 0x0a gives 31 digits and the loop below prepends one
                // zero.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                result =  bigInt.toString(16);
                if(result.length() < 32){
                    // 左侧补0至32位
                    int padding = 32 - result.length();
                    for(int i = 0;i < padding;i++){
                        result = "0"+result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
