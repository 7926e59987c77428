/*
 * Each request method pairs a fixed permission set with its own prompt text and passes both, along
 * with the caller's callback wrapped by DelegatingPermissionCallback, to PermissionManager.
 * Results come back in through handlePermissionResult. Several public names are aliases for the
 * same request or for openAppSettings.
 */
package com.lorrenix.bentley.basic.module.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * 权限申请入口：每种申请带一段说明，经 PermissionManager 排队申请，结果回调 PermissionCallback。
 */
public class PermissionUtils {

    /**
     * Receives one boolean for the whole request, not one per permission.
     */
    public interface PermissionCallback {
        void onResult(boolean isGranted);
    }

    /**
     * Shared permission groups reused by the request methods: STORAGE covers read and write, VIDEO
     * covers camera and microphone, and LOCATION covers coarse and fine.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] VIDEO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Checks a single permission only; true just when it is PERMISSION_GRANTED at this moment.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes the arguments of an Activity's onRequestPermissionsResult and passes them to
     * PermissionManager unchanged.
     */
    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.onPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /** 申请给定的权限，先显示说明 message。 */
    public static void request(Activity activity, String message, String[] permissions, PermissionCallback callback) {
        // Generic form: the caller supplies both the prompt text and the permission array.
        PermissionManager.requestPermissions(activity, message, permissions, DelegatingPermissionCallback.wrap(callback));
    }

    public static void requestCameraPermission(Activity activity, PermissionCallback callback) {
        PermissionManager.requestPermissions(activity, "需要使用相机拍照，是否授权？", CAMERA, DelegatingPermissionCallback.wrap(callback));
    }

    public static void requestCapturePermission(Activity activity, PermissionCallback callback) {
        // Alias of requestCameraPermission.
        requestCameraPermission(activity, callback);
    }

    public static void requestStoragePermission(Activity activity, PermissionCallback callback) {
        PermissionManager.requestPermissions(activity, "需要读写手机存储，是否授权？", STORAGE, DelegatingPermissionCallback.wrap(callback));
    }

    public static void requestStorage(Activity activity, PermissionCallback callback) {
        // requestStorage and requestAlbumPermission both ask for the same storage read and write
        // pair.
        requestStoragePermission(activity, callback);
    }

    public static void requestAlbumPermission(Activity activity, PermissionCallback callback) {
        requestStoragePermission(activity, callback);
    }

    public static void requestVideoPermissions(Activity activity, PermissionCallback callback) {
        PermissionManager.requestPermissions(activity, "需要使用相机和麦克风录制视频，是否授权？", VIDEO, DelegatingPermissionCallback.wrap(callback));
    }

    public static void requestVideoPermission(Activity activity, PermissionCallback callback) {
        // Alias of requestVideoPermissions.
        requestVideoPermissions(activity, callback);
    }

    /** 电子签名认证需要相机和存储。 */
    public static void requestAuthPermission(Activity activity, PermissionCallback callback) {
        // Builds the camera and storage set inline, so one prompt covers all three permissions.
        PermissionManager.requestPermissions(activity, "认证需要使用相机和手机存储，是否授权？",
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                DelegatingPermissionCallback.wrap(callback));
    }

    public static void requestLocation(Activity activity, PermissionCallback callback) {
        PermissionManager.requestPermissions(activity, "需要获取您的位置，是否授权？", LOCATION, DelegatingPermissionCallback.wrap(callback));
    }

    /** 打开本应用的系统设置页。 */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // This flag is needed when the context is not an Activity, because starting an activity
        // from another context without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void requestContacts(Activity activity, PermissionCallback callback) {
        PermissionManager.requestPermissions(activity, "需要读写通讯录，是否授权？", CONTACTS, DelegatingPermissionCallback.wrap(callback));
    }

    /**
     * openSettings, openPermissionSettings and lanuchAppDetailsSettings all open the same app
     * details page.
     */
    public static void openSettings(Context context) {
        openAppSettings(context);
    }

    public static void openPermissionSettings(Context context) {
        openAppSettings(context);
    }

    public static void lanuchAppDetailsSettings(Context context) {
        openAppSettings(context);
    }
}
