/*
 * Scales its drawable to the view's width and pins the image's bottom edge to the view's bottom.
 * It does this by setting an image matrix each time the frame is laid out. The MATRIX scale type
 * set in the constructor is what makes that matrix take effect.
 */
package com.lorrenix.bentley.basic.module.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按宽度等比缩放、底部对齐的图片：图片比控件高时裁掉顶部
 */
public class BottomScaleImageView extends AppCompatImageView {

    public BottomScaleImageView(Context context) {
        this(context, null);
    }

    public BottomScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable drawable = getDrawable();
        // Drawables with no intrinsic width are skipped, which avoids dividing by zero.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            float scale = (float) (r - l) / drawable.getIntrinsicWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // The shift is the view height minus the scaled image height. For a 300px-high view
            // and an image scaled to 400px it is -100, so the top 100px fall outside the view.
            matrix.postTranslate(0, (b - t) - drawable.getIntrinsicHeight() * scale);
            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }
}
