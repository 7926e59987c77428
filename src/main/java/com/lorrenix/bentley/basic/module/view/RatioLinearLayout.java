/*
 * LinearLayout that keeps its size at a width:height ratio taken from the ratioWidth and
 * ratioHeight XML attributes, each defaulting to 10, which gives 1:1. Measuring needs at least one
 * side fixed exactly by the parent. An exact height wins and the width is derived from it;
 * otherwise the height is derived from the exact width. LinearLayout then measures with both sides
 * exact.
 */
package com.lorrenix.bentley.basic.module.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorrenix.bentley.basic.R;

/**
 * 比例布局
 *
 */
public class RatioLinearLayout extends LinearLayout {

    private int ratioHeight;
    private int ratioWidth;

    public RatioLinearLayout(Context context) {
        this(context, null);
    }

    public RatioLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLinearLayout);

        ratioHeight = typedArray.getInteger(R.styleable.RatioLinearLayout_ratioHeight, 10);
        ratioWidth = typedArray.getInteger(R.styleable.RatioLinearLayout_ratioWidth, 10);

        // A zero part is rejected here because onMeasure divides by it.
        if (ratioHeight == 0 || ratioWidth == 0) {
            throw new IllegalStateException("radio should not be 0!");
        }

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // For example, wrap_content on both sides gives two AT_MOST specs, and this throws.
        if (wSpecMode != MeasureSpec.EXACTLY && hSpecMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("height or width should be exactly!");
        }
        // 优先使用高度
        if (hSpecMode == MeasureSpec.EXACTLY) {
            // Multiplying by 1.0f makes the division floating point, and the cast then truncates:
            // height 300 with ratio 16:9 gives 300*16/9 = 533.3, so the width is 533.
            int width = (int) (hSpecSize * ratioWidth * 1.0f / ratioHeight);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            // Width 720 with ratio 16:9 gives 720*9/16 = 405.
            int height = (int) (wSpecSize * ratioHeight * 1.0f / ratioWidth);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        // The derived side is passed as EXACTLY without checking the parent's limit on that side,
        // so it can exceed the space offered.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
