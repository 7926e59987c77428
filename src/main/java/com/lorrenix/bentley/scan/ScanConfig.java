/*
 * Holds one public static path, built once when the class loads and left reassignable.
 */
package com.lorrenix.bentley.scan;

import android.os.Environment;

/**
 * 扫描 SDK 的授权与模型文件所在目录（以 / 结尾）
 */
public class ScanConfig {
    public static String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bentley/scan/";
}
