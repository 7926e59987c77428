/*
 * Parses a trimmed string to long, returning the caller's default for null, blank, non-numeric or
 * out-of-range input.
 */
package com.lorrenix.bentley.dms.common.util;

/**
 * 数字解析
 */
public class NumberUtils {

    /** 解析失败返回 defaultValue */
    public static long toLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
