/*
 * Implements Tinker's logging interface by formatting each message and passing it to the app's
 * Logger at the matching level (v to verbose, i to info, w to warning, d to debug, e to error).
 * printErrStackTrace logs at error level with the throwable's stack trace appended.
 */
package com.lorrenix.bentley.basic.service.tinker.log;

import com.lorrenix.bentley.util.Logger;
import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Tinker's log lines into the app's Logger.
 */
public class TinkerLogImpl implements TinkerLog.TinkerLogImp {

    private static String text(String format, Object... params) {
        // Formats only when arguments are given, so a bare message with a percent sign, such as
        // "50% done", passes through untouched; with arguments a format that asks for more than
        // are given makes String.format throw.
        return params == null || params.length == 0 ? format : String.format(format, params);
    }

    @Override
    public void v(String tag, String format, Object... params) {
        Logger.verbose(tag, text(format, params));
    }

    @Override
    public void i(String tag, String format, Object... params) {
        Logger.info(tag, text(format, params));
    }

    @Override
    public void w(String tag, String format, Object... params) {
        Logger.warning(tag, text(format, params));
    }

    @Override
    public void d(String tag, String format, Object... params) {
        Logger.debug(tag, text(format, params));
    }

    @Override
    public void e(String tag, String format, Object... params) {
        Logger.error(tag, text(format, params));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable throwable, String format, Object... params) {
        // The formatted message, one space, then the full stack trace as text.
        Logger.error(tag, text(format, params) + " " + android.util.Log.getStackTraceString(throwable));
    }
}
