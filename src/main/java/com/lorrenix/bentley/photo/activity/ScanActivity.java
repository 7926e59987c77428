/*
 * Scans codes from a camera preview shown in a TextureView, or decodes a code from a picture
 * chosen in the gallery. The camera opens through startScanning when the surface becomes available
 * or on resume, and it is closed on every pause. Once the camera opens, openCameraSuccess attaches
 * a CameraCallback decoder limited to the scanner frame. Camera reads arrive in decodeComplete,
 * which accepts a code only after it repeats, while gallery picks are decoded by CodeUtils in
 * onActivityResult; both paths end in finishWithResult. Brightness reports decide whether the
 * flash button is visible.
 */
package com.lorrenix.bentley.photo.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import cn.simonlee.xcodescanner.core.CameraScanner;
import cn.simonlee.xcodescanner.core.GraphicDecoder;
import cn.simonlee.xcodescanner.core.NewCameraScanner;
import cn.simonlee.xcodescanner.view.AdjustTextureView;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.util.CameraCallback;
import com.lorrenix.bentley.photo.util.UriPathUtils;
import com.lorrenix.bentley.util.Logger;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.json.JSONObject;

import java.util.Arrays;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ScanActivity extends BaseFragmentActivity implements TextureView.SurfaceTextureListener, CameraScanner.CameraListener, GraphicDecoder.DecodeListener {

    protected String logTag = "XCodeScanner";
    private Button flashView;
    private AdjustTextureView textureView;
    private View scannerFrame;
    private CameraScanner scanner;
    /**
     * Format ids handed to CameraCallback when the decoder is first created.
     */
    private int[] formats;
    /**
     * Created on the first successful camera open and reused on later opens; onDestroy detaches
     * it.
     */
    protected GraphicDecoder frameListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_constraint);

        // The status bar placeholder is shown only when the tint was applied.
        boolean applySuccess = applyStatusBarTint();
        View statusBar = findViewById(R.id.view_status);
        if (applySuccess) {
            statusBar.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());
        textureView = (AdjustTextureView) findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);
        scannerFrame = findViewById(R.id.scanner_frame);

        flashView = (Button) findViewById(R.id.btn_flash);
        // The button's selected state mirrors the flash: selected means the flash is on, and the
        // label offers the opposite action.
        flashView.setOnClickListener(view -> {
            if (view.isSelected()) {
                ((Button) view).setText(R.string.flash_open);
                view.setSelected(false);
                scanner.closeFlash();
            } else {
                ((Button) view).setText(R.string.flash_close);
                view.setSelected(true);
                scanner.openFlash();
            }
        });

        //交给解码器的码制类型
        formats = new int[]{38, 39, 93, 128, 8, 13, 25, 10, 14, 57, 64};

        // Created once here; onPause closes its camera and onDestroy detaches it.
        scanner = new NewCameraScanner(this);

        findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkExternalStoragePermissions();
            }
        });
    }

    /**
     * EasyPermissions calls this method again once request code 2 is granted, so the gallery opens
     * without a second tap.
     */
    @AfterPermissionGranted(2)
    private void checkExternalStoragePermissions() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Both read and write access are required; if either is permanently denied, only a prompt
        // to open settings is offered.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore
                    .Images.Media.EXTERNAL_CONTENT_URI);
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(innerIntent, 2);
        } else if (EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(permissions))) {
            String tips = "相册选取需要用到读写权限，前去设置?";
            DialogUtils.showConfirm(
                    this, "", tips,
                    (dialog, which) -> PermissionUtils.openSettings(this), null);
        } else {
            EasyPermissions.requestPermissions(this, "相册选取需要用到读写权限", 2, permissions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick that carries a content URI reaches the decoder; cancelled
        // picks are ignored.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (requestCode == 2) {
                // The URI is turned into a file path for CodeUtils. A failed decode only shows a
                // toast and keeps this screen open.
                CodeUtils.analyzeBitmap(UriPathUtils.getRealPath(this, data.getData()),
                        new CodeUtils.AnalyzeCallback() {
                            @Override
                            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                                finishWithResult(result);
                            }

                            @Override
                            public void onAnalyzeFailed() {
                                ToastUtils.show("解析失败");
                            }
                        });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the surface is usually not ready, so onSurfaceTextureAvailable
        // starts the camera instead. Without camera permission nothing happens here, so the
        // permission request comes only from onSurfaceTextureAvailable.
        if (textureView.isAvailable()
                && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            startScanning();
        }
    }

    private void startScanning() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // The preview size is the view's current size, so this needs the surface to exist
            // first.
            scanner.setPreviewTexture(textureView.getSurfaceTexture());
            scanner.setPreviewSize(textureView.getWidth(), textureView.getHeight());
            scanner.openCamera(getApplicationContext());
        } else if (EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(permissions))) {
            String tips = "扫码需要用到相机权限，前去设置?";
            DialogUtils.showConfirm(
                    this, "", tips,
                    (dialog, which) -> PermissionUtils.openSettings(this), null);
        } else {
            // Request code 3 asks for camera access.
            EasyPermissions.requestPermissions(this, "扫码需要用到相机权限", 3, permissions);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause. onResume or onSurfaceTextureAvailable opens it
        // again.
        scanner.closeCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The decoder is unhooked from the scanner before it is detached, and the scanner is
        // detached last.
        scanner.setGraphicDecoder(null);
        if (frameListener != null) {
            frameListener.setDecodeListener(null);
            frameListener.detach();
        }
        scanner.detach();
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
        Logger.error(logTag, getClass().getName() + ".onSurfaceTextureAvailable() width = " + width + " , height = " + height);
        startScanning();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
        Logger.error(logTag, getClass().getName() + ".onSurfaceTextureSizeChanged() width = " + width + " , height = " + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.error(logTag, getClass().getName() + ".onSurfaceTextureDestroyed()");
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void openCameraSuccess(final int frameWidth, final int frameHeight, final int frameDegree) {
        Logger.error(logTag, getClass().getName() + ".openCameraSuccess() frameWidth = " + frameWidth + " , frameHeight = " + frameHeight + " , frameDegree = " + frameDegree);
        // Matches the preview transform to the camera frame's size and rotation.
        textureView.setImageFrameMatrix(frameWidth, frameHeight, frameDegree);
        if (frameListener == null) {
            frameListener = new CameraCallback(this, formats);
        }
        // The decode area is the on-screen bounds of the scanner frame view, taken each time the
        // camera opens.
        scanner.setFrameRect(scannerFrame.getLeft(), scannerFrame.getTop(), scannerFrame.getRight(), scannerFrame.getBottom());
        scanner.setGraphicDecoder(frameListener);
    }

    /**
     * The last decoded text and how many times in a row it has come back.
     */
    int repeatCount = 0;
    String lastResult = null;

    @Override
    public void decodeComplete(final String result, final int type, final int quality, final int requestCode) {
        //提示：扫描结果可能有误，连续四次扫码结果一致才返回
        if (result != null) {
            // Example: reads A, A, A, A give counts 1, 2, 3, 4 and finish on the fourth; A, A, B
            // resets the count to 1 with B as the new candidate. Null results leave the count
            // untouched.
            if (result.equals(lastResult)) {
                repeatCount++;
                if (repeatCount > 3) {
                    finishWithResult(result);
                }
            } else {
                repeatCount = 1;
                lastResult = result;
            }
            Logger.info(logTag, getClass().getName() + ".decodeComplete() -> " + lastResult);
        }
    }

    /**
     * Returns a code read from the camera or from an album picture: to the page through the web
     * bridge when it opened this screen, else as "extra_result".
     */
    private void finishWithResult(String result) {
        Intent resultIntent;
        if (WebBridgeHelper.isFromBridge(getIntent())) {
            resultIntent = WebBridgeHelper.createCallbackIntent(getIntent(), JSONObject.quote(result));
        } else {
            resultIntent = new Intent();
            resultIntent.putExtra("extra_result", result);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void openCameraError() {
        ToastUtils.show("出错了");
    }

    @Override
    public void noCameraPermission() {
        ToastUtils.show("没有权限");
    }

    @Override
    public void cameraDisconnected() {
        ToastUtils.show("断开了连接");
    }

    @Override
    public void cameraBrightnessChanged(int brightness) {
        // At 40 or below the flash button appears. Brighter scenes hide it only while the flash is
        // off, so a lit flash can still be turned off.
        if (brightness <= 40) {
            flashView.setVisibility(View.VISIBLE);
        } else {
            if (!scanner.isFlashOpened()) {
                flashView.setVisibility(View.GONE);
            }
        }
        Log.e(logTag, getClass().getName() + ".cameraBrightnessChanged() brightness = " + brightness);
    }
}
