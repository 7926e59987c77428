/*
 * Runs LogoActivity's update check against a BackendStub and a local file server that serves 70 KB
 * of seeded random bytes, then follows the dialogs that appear. A matching MD5 must lead to an
 * install intent, while a wrong MD5 or a stopped server must end in a download-failed dialog. A
 * check that fails and is retried must produce that dialog exactly once. setUp seeds the bytes,
 * starts both servers and stores pre_agree and the current version under show_guide before any
 * activity starts; tearDown stops both servers and restores the default uncaught-exception
 * handler.
 */
package com.lorrenix.bentley.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.LogoActivity;
import com.lorrenix.bentley.basic.service.AppInfoUtils;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import backend.BackendStub;

/**
 * The update offered at the start is downloaded in three ranges from a file server on 127.0.0.1,
 * checked against the MD5 the server gave, and installed through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateModuleTest {

    /**
     * The array is 70 KB, filled from a fixed seed, so every run serves the same bytes with the
     * same MD5.
     */
    private final byte[] apk = new byte[70 * 1024];
    private BackendStub backend;
    private HttpServer files;
    /**
     * Holds the default uncaught-exception handler as found; tearDown puts it back so a handler
     * set during a test does not outlive that test.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Screens.resetFileProvider();
        new Random(7).nextBytes(apk);
        // Port 0 lets the system pick a free port, which acceptUpdate reads back through
        // getAddress to build the download URL; a backlog of 0 means the system default.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/lorrenix.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = apk.length - 1;
            // Honours one "bytes=from-to" range and clamps to to the last byte. For example,
            // "bytes=65536-98303" on 71680 bytes gives from 65536 and to 71679, which is a
            // 6144-byte reply with status 206. With no Range header the whole file goes back with
            // status 200.
            if (range != null) {
                String[] ends = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(ends[0]);
                to = Math.min(Integer.parseInt(ends[1]), to);
            }
            byte[] part = Arrays.copyOfRange(apk, from, to + 1);
            exchange.sendResponseHeaders(range == null ? 200 : 206, part.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(part);
            }
        });
        files.start();
        backend = BackendStub.start();
        LocalStorage.putBoolean("pre_agree", true);
        LocalStorage.putString("show_guide", AppInfoUtils.getVersionName());
    }

    @After
    public void tearDown() {
        backend.stop();
        files.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Puts a check reply for a non-forced update to 8.6.0 that downloads from the local file
     * server with the given MD5. It then starts LogoActivity, waits for the offer dialog and taps
     * its positive button. The activity is returned so a caller can wait for its next intent or
     * check whether it is finishing.
     */
    private Activity acceptUpdate(String md5) throws Exception {
        backend.put("/v1/version/checkNew.json", "{\"need_update\":1,\"force_update\":0,\"version\":\"8.6.0\",\"text\":\"修复了一些问题\","
                + "\"download\":\"http://127.0.0.1:" + files.getAddress().getPort() + "/lorrenix.apk\",\"md5\":\"" + md5 + "\"}");
        Activity activity = Robolectric.buildActivity(LogoActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitForDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    private static void waitForDialog() throws Exception {
        // Clearing the recorded dialogs first means only an AlertDialog shown after this call ends
        // the wait. Polling runs for up to 80 rounds and returns without failing if no dialog
        // appears, which leaves the caller's cast or lookup to fail.
        ShadowDialog.reset();
        for (int i = 0; i < 80 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
            Screens.settle(100);
        }
    }

    @Test
    public void downloadedApkWithMatchingMd5IsInstalled() throws Exception {
        // This is the hex MD5 of the served bytes, padded to 32 digits; without the padding, a
        // digest whose first byte is below 0x10 would lose its leading zero.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        Activity activity = acceptUpdate(md5);
        Intent install = Screens.waitForNext(activity, 8000);
        // The install intent must carry the FileProvider content URI of the downloaded file and
        // grant read permission on it, since the installer reads the file through that provider.
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content://com.lorrenix.bentley.android.fileprovider/update_apk/lorrenix.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadWithOtherMd5IsRefused() throws Exception {
        // This MD5 differs from the served file's digest, so the downloaded file must be refused.
        Activity activity = acceptUpdate("0123456789abcdef0123456789abcdef");
        waitForDialog();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载失败", ((TextView) failed.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Tapping the failure dialog's positive button must finish the activity.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadFromAnUnreachableServerEndsAsFailed() throws Exception {
        // Stopping the file server before the check makes the download's connection fail, which
        // must end in the same failure dialog.
        files.stop(0);
        acceptUpdate("0123456789abcdef0123456789abcdef");
        waitForDialog();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载失败", ((TextView) failed.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void aCheckRetriedAfterAnErrorHandlesTheDownloadOnce() throws Exception {
        // The first check gets a 500 error. The reply is switched to an update before the positive
        // button of the dialog shown for the error is tapped, so the check runs again and offers
        // that update.
        backend.putError("/v1/version/checkNew.json", "500", "服务繁忙");
        Robolectric.buildActivity(LogoActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        waitForDialog();
        backend.put("/v1/version/checkNew.json", "{\"need_update\":1,\"force_update\":0,\"version\":\"8.6.0\",\"text\":\"修复了一些问题\","
                + "\"download\":\"http://127.0.0.1:" + files.getAddress().getPort() + "/lorrenix.apk\",\"md5\":\"0123456789abcdef0123456789abcdef\"}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog();
        // The extra settle leaves time for a second download, if one were started, to show its own
        // failure dialog; the count of failure dialogs still showing must stay at 1.
        Screens.settle(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()
                && "下载失败".equals(((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString())).count());
    }
}
