package com.lorrenix.bentley.basic.service;

import java.io.FileInputStream;

/**
 * The name a process runs under, from /proc.
 */
public class ProcessInfo {

    /**
     * null when it can't be read.
     */
    public static String readProcessCmdline(int pid) {
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] bytes = new byte[256];
            int length = in.read(bytes);
            int end = 0;
            while (end < length && bytes[end] != 0) {
                end++;
            }
            return new String(bytes, 0, end).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
