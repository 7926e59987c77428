/*
 * Runs on the calling thread, while SimpleCropView loads and saves on a background thread.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for SimpleCropView 1.1 (com.isseiaoki:simplecropview), which no registry here serves:
 * shows the loaded image and "crops" it whole, with no frame to drag.
 */
public class CropImageView extends ImageView {
    public enum CropMode { FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE }

    private Bitmap bitmap;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
    private CropMode cropMode = CropMode.SQUARE;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    /**
     * Both ratios are ignored, unlike in SimpleCropView.
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        cropMode = CropMode.CUSTOM;
    }

    /**
     * Empty here; SimpleCropView caps the output size by these bounds.
     */
    public void setOutputMaxSize(int maxWidth, int maxHeight) {
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        this.format = format;
    }

    public void startLoad(Uri source, LoadCallback callback) {
        try (InputStream in = getContext().getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            callback.onError();
            return;
        }
        setImageBitmap(bitmap);
        callback.onSuccess();
    }

    /**
     * Passes on the whole image, not the framed area that SimpleCropView crops.
     */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        if (bitmap == null) {
            cropCallback.onError();
            return;
        }
        cropCallback.onSuccess(bitmap);
        try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
            bitmap.compress(format, 100, out);
        } catch (Exception e) {
            saveCallback.onError();
            return;
        }
        saveCallback.onSuccess(saveUri);
    }
}
