/*
 * setImageFrameMatrix is empty here, so the preview is never fitted to the frame, unlike
 * XCodeScanner.
 */
package cn.simonlee.xcodescanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** Stand-in for XCodeScanner (cn.simonlee.xcodescanner), which no registry here serves. */
public class AdjustTextureView extends TextureView {
    public AdjustTextureView(Context context) {
        super(context);
    }

    public AdjustTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageFrameMatrix(int frameWidth, int frameHeight, int frameDegree) {
    }
}
