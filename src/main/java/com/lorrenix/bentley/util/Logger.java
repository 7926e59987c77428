/*
 * Offers tagged and untagged logging calls from verbose to error level. The level methods have
 * empty bodies, so calls write nothing and have no side effects, and d and e just forward to debug
 * and error.
 */
package com.lorrenix.bentley.util;

public class Logger {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static void verbose(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void warning(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }

    public static void error(String msg) {
    }

    public static void printVerbose(String msg) {
    }

    public static void printDebug(String msg) {
    }

    public static void printInfo(String msg) {
    }

    public static String nullToEmpty(String str) {
        return "";
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
