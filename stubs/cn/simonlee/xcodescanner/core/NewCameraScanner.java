/*
 * openCamera answers at once with the size last given to setPreviewSize (0 by 0 before any call)
 * and 0, where XCodeScanner opens a camera and reports the frame it chose.
 */
package cn.simonlee.xcodescanner.core;

import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * Stand-in for XCodeScanner (cn.simonlee.xcodescanner), which no registry here serves. The camera
 * is a device: this scanner "opens" with the preview size and delivers no frames.
 */
public class NewCameraScanner implements CameraScanner {
    private CameraListener listener;
    private int width;
    private int height;
    private boolean flashOpened;

    public NewCameraScanner(CameraListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void setPreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void openCamera(Context context) {
        if (listener != null) {
            listener.openCameraSuccess(width, height, 0);
        }
    }

    @Override
    public void closeCamera() {
    }

    @Override
    public void openFlash() {
        flashOpened = true;
    }

    @Override
    public void closeFlash() {
        flashOpened = false;
    }

    @Override
    public boolean isFlashOpened() {
        return flashOpened;
    }

    @Override
    public void setFrameRect(int left, int top, int right, int bottom) {
    }

    @Override
    public void setGraphicDecoder(GraphicDecoder graphicDecoder) {
    }

    @Override
    public void detach() {
        listener = null;
    }
}
