/*
 * Draws a spinner of twelve round-capped spokes whose alpha rises around the circle, and advances
 * the whole pattern one spoke at a time. An integer ValueAnimator cycles step from 0 to 11 every
 * 600 ms. The update listener stores the value and invalidates, and onDraw turns step into a
 * 30-degree-per-step rotation before drawSpokes paints. Attaching or becoming visible starts the
 * animator, and detaching or hiding discards it. setColor repaints at once, and setSize requests a
 * new layout because onMeasure reports size x size.
 */
package com.lorrenix.bentley.basic.module.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.R;

/**
 * 加载效果
 *
 */

public class LoadingView extends View {

    /**
     * Side length in pixels, and also the scale for the spokes: stroke width is size/12 and length
     * is size/6. For example, 36dp at density 3 is 108 px, giving 9 px and 18 px.
     */
    private int size;
    private int color;

    private Paint paint;
    /**
     * Current spoke offset, 0 to 11, written by the update listener and read in onDraw.
     */
    private int step = 0;

    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener updateListener = animator -> {
        step = (int) animator.getAnimatedValue();
        invalidate();
    };

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LoadingView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray array = getContext().obtainStyledAttributes(attributeSet, R.styleable.LoadingView);
        float density = context.getResources().getDisplayMetrics().density;
        size = array.getDimensionPixelSize(R.styleable.LoadingView_lineLength, (int) (36 * density + 0.5));
        // Read as a raw int, with opaque white as the default.
        color = array.getInt(R.styleable.LoadingView_lineColor, 0xffffffff);
        array.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
        invalidate();
    }

    /**
     * drawSpokes reads size on every frame, so the spokes rescale once layout applies the new
     * size.
     */
    public void setSize(int size) {
        this.size = size;
        requestLayout();
    }


    /**
     * Builds the animator lazily. If it exists but is not started, it restarts it; if it is
     * already running, it does nothing.
     */
    public void startAnimation() {
        if (animator == null) {
            // The integer evaluator truncates, so 11 is reached only at the very end of each 600
            // ms cycle before the restart.
            animator = ValueAnimator.ofInt(0, 11);
            animator.addUpdateListener(updateListener);
            animator.setDuration(600);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.removeUpdateListener(updateListener);
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Leaves the canvas rotated and translated; onDraw's restoreToCount undoes this.
     */
    private void drawSpokes(Canvas canvas, int step) {
        int spokeLength = size / 12;
        int lineLength = size / 6;
        paint.setStrokeWidth(spokeLength);
        // Turns the whole pattern about the center before the origin is moved there.
        canvas.rotate(step, size / 2, size / 2);
        canvas.translate(size / 2, size / 2);
        for (int i = 0; i < 12; i++) {
            // Integer division gives 30 degrees, and twelve of these complete one turn.
            canvas.rotate(360 / 12);
            // Alpha climbs from 21 for the first spoke (255 / 12) to 255 for the last, giving the
            // fading tail.
            paint.setAlpha((int) (255 * (i + 1) / 12f));
            // Moves out to the edge and back in by half the stroke width, so the round cap stays
            // inside the view. The matching translate after drawing returns to the center.
            canvas.translate(0, -size / 2 + spokeLength / 2);
            canvas.drawLine(0, 0, 0, lineLength, paint);
            canvas.translate(0, size / 2 - spokeLength / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layer is saved so restoreToCount discards the rotations and translations made in
        // drawSpokes.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Each step is one spoke spacing of 30 degrees, so the rotation covers 0 to 330 degrees.
        drawSpokes(canvas, step * 30);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE)
            startAnimation();
        else
            stopAnimation();
    }
}
