package com.symetor.facelib.util;

/**
 * Stand-in for the face-check SDK's com.symetor.facelib.util.ThreadUtil (not served by any
 * registry): runs a task on a new background thread.
 */
public class ThreadUtil {

    public static void runInThread(Runnable task) {
        new Thread(task).start();
    }
}
