/*
 * Declares camera, flash, framing and decoder calls plus camera-event callbacks, with no
 * implementation here.
 */
package cn.simonlee.xcodescanner.core;

import android.content.Context;
import android.graphics.SurfaceTexture;

/** Stand-in for XCodeScanner (cn.simonlee.xcodescanner), which no registry here serves. */
public interface CameraScanner {
    void setPreviewTexture(SurfaceTexture surfaceTexture);

    void setPreviewSize(int width, int height);

    void openCamera(Context context);

    void closeCamera();

    void openFlash();

    void closeFlash();

    boolean isFlashOpened();

    void setFrameRect(int left, int top, int right, int bottom);

    void setGraphicDecoder(GraphicDecoder graphicDecoder);

    void detach();

    interface CameraListener {
        void openCameraSuccess(int frameWidth, int frameHeight, int frameDegree);

        void openCameraError();

        void noCameraPermission();

        void cameraDisconnected();

        void cameraBrightnessChanged(int brightness);
    }
}
