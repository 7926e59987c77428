/*
 * Draws a circular status indicator in one of three modes chosen by the state field. In progress
 * mode it shows a moving arc. In success mode an arc closes into a ring while a check mark is
 * drawn stroke by stroke. In failure mode the same ring forms while a cross is drawn. Per-mode
 * update listeners write startAngle and sweepAngle, successProgress or failProgress, then
 * invalidate, and onDraw rebuilds the shapes from those fields on each frame. On detach,
 * stopAnimators detaches all three animators and drops them.
 */
package com.lorrenix.bentley.basic.module.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.R;

/**
 * 状态效果的加载view
 *
 */

public class StatusLoadingView extends View {
    private static final int STATE_STARTED = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAIL = 2;

    /**
     * Picks the onDraw branch. A value other than the three constants draws nothing.
     */
    private int state = STATE_SUCCESS;

    /**
     * Reset on every draw to the square holding the circle, inset for the stroke.
     */
    private RectF bounds;
    private Paint paint;
    /**
     * Cleared on every draw and rebuilt with the check or cross strokes.
     */
    private Path path;

    private int size;               //直径
    private int strokeWidth;        //画笔宽度

    private int progressColor;      //进度条颜色
    /**
     * Written by the progress listener. It is also where the partial ring starts in the success
     * and failure modes.
     */
    private float startAngle;
    private float sweepAngle;
    private ValueAnimator progressAnimator; //进度条动画


    private int successColor;       //完成色
    /**
     * Read as a fraction: the ring is closed from 0.5, and the check is complete from 0.8.
     */
    private float successProgress;  //完成进度
    private ValueAnimator successAnimator;


    private int failColor;          //失败色
    private float failProgress;     //失败进度
    private ValueAnimator failAnimator;     //失败动画


    public StatusLoadingView(Context context) {
        this(context,null);
    }

    public StatusLoadingView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StatusLoadingView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        initAttributes(context, attributeSet);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.StatusLoadingView);
        // Defaults are 40dp for the diameter and 2dp for the stroke, each rounded to pixels.
        size = typedArray.getDimensionPixelSize(R.styleable.StatusLoadingView_statusLoadingSize, (int) (40 * density + 0.5f));
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.StatusLoadingView_statusLoadingStrokeWidth, (int) (2 * density + 0.5f));

        progressColor = typedArray.getColor(R.styleable.StatusLoadingView_statusLoadingColorProgress, Color.parseColor("#FF8903"));
        successColor = typedArray.getColor(R.styleable.StatusLoadingView_statusLoadingColorSuccess, Color.parseColor("#FF8903"));
        failColor = typedArray.getColor(R.styleable.StatusLoadingView_statusLoadingColorFail, Color.parseColor("#FF8903"));

        typedArray.recycle();

        bounds = new RectF();
        path = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is added around the diameter, and the parent's measure specs are not consulted.
        setMeasuredDimension(size + getPaddingLeft() + getPaddingRight(), size + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke plus one pixel keeps the stroke inside the view. For example, stroke 6
        // and size 120 give an offset of 4 and a width of 112.
        final float rectOffset = strokeWidth / 2.0f + 1.0f;
        float width = size - rectOffset * 2;
        float left = getPaddingLeft() + rectOffset;
        float top = getPaddingTop() + rectOffset;
        float right = getPaddingLeft() + size - rectOffset;
        float bottom = getPaddingTop() + size - rectOffset;

        bounds.set(left, top, right, bottom);
        path.reset();
        switch (state) {
            case STATE_STARTED:
                paint.setColor(progressColor);
                canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
                break;
            case STATE_SUCCESS:
                paint.setColor(successColor);
                // At progress 0 a half circle is drawn, 0.25 gives 270 degrees, and from 0.5 on
                // the full oval is drawn.
                float spanAngle = 180 + successProgress * 360;
                if (spanAngle >= 360)
                    canvas.drawOval(bounds, paint);
                else
                    canvas.drawArc(bounds, startAngle, spanAngle, false, paint);

                //画Check
                path.moveTo(left + width * 0.2f, top + width * 0.5f);
                // The short stroke grows from (0.2, 0.5) to (0.4, 0.7) of the width as progress
                // runs from 0.3 to 0.4. At 0.35 it ends at (0.3, 0.6).
                if (successProgress > 0.3f)
                    if (successProgress < 0.4f)
                        path.lineTo(left + width * (successProgress * 2 - 0.4f), top + width * (successProgress * 2 - 0.1f));
                    else
                        path.lineTo(left + width * 0.4f, top + width * 0.7f);
                // The long stroke continues from (0.4, 0.7) to (0.8, 0.3) as progress runs from
                // 0.4 to 0.8. At 0.6 it ends at (0.6, 0.5).
                if (successProgress > 0.4f)
                    if (successProgress < 0.8f)
                        path.lineTo(left + width * successProgress, top + width * (1.1f - successProgress));
                    else
                        path.lineTo(left + width * 0.8f, top + width * 0.3f);
                canvas.drawPath(path, paint);
                break;
            case STATE_FAIL:
                paint.setColor(failColor);
                // Uses the same ring rule as success: half circle at 0, closed from 0.5.
                spanAngle = 180 + failProgress * 360;
                if (spanAngle >= 360)
                    canvas.drawOval(bounds, paint);
                else
                    canvas.drawArc(bounds, startAngle, spanAngle, false, paint);

                //画叉
                path.moveTo(left + width * 0.3f, top + width * 0.3f);
                // The first diagonal grows from (0.3, 0.3) to (0.7, 0.7) as progress runs from 0.3
                // to 0.5. At 0.4 it ends at (0.5, 0.5).
                if (failProgress > 0.3f)
                    if (failProgress < 0.5f)
                        path.lineTo(left + width * (failProgress * 2 - 0.3f), top + width * (failProgress * 2 - 0.3f));
                    else
                        path.lineTo(left + width * 0.7f, top + width * 0.7f);
                // A new contour, so the second diagonal is not joined to the end of the first.
                path.moveTo(left + width * 0.7f, top + width * 0.3f);
                // Grows from (0.7, 0.3) to (0.3, 0.7) as progress runs from 0.5 to 0.7. At 0.6 it
                // reaches (0.5, 0.5), the center of the cross.
                if (failProgress > 0.5f)
                    if (failProgress < 0.7f)
                        path.lineTo(left + width * (-2 * failProgress + 1.7f), top + width * (2 * failProgress - 0.7f));
                    else
                        path.lineTo(left + width * 0.3f, top + width * 0.7f);

                canvas.drawPath(path, paint);
                break;
            default:
        }
    }

    /**
     * The animated value is an angle in degrees where the arc ends. The sweep swings between 45
     * and 135 degrees with its sine: at 90 the sweep is 135 and the start is -45, and at 270 the
     * sweep is 45 and the start is 225.
     */
    private ValueAnimator.AnimatorUpdateListener progressListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float angle = (float) valueAnimator.getAnimatedValue();
            sweepAngle = (float) (90 + Math.sin(angle / 180.0f * Math.PI) * 45);
            startAngle = angle - sweepAngle;
            invalidate();
        }
    };

    private ValueAnimator.AnimatorUpdateListener successListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Stores the fraction that onDraw maps to ring span and check progress.
            successProgress = (float) valueAnimator.getAnimatedValue();
            invalidate();
        }
    };

    private ValueAnimator.AnimatorUpdateListener failListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            failProgress = (float) valueAnimator.getAnimatedValue();
            invalidate();
        }
    };

    /**
     * Removes the listeners so the animator's updates no longer reach this view, then clears the
     * field. Nothing happens when the field is already null.
     */
    private void stopProgressAnimator() {
        if (progressAnimator != null) {
            progressAnimator.removeUpdateListener(progressListener);
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }
    }

    private void stopSuccessAnimator() {
        if (successAnimator != null) {
            successAnimator.removeUpdateListener(successListener);
            successAnimator.removeAllUpdateListeners();
            successAnimator = null;
        }
    }

    private void stopFailAnimator() {
        if (failAnimator != null) {
            failAnimator.removeUpdateListener(failListener);
            failAnimator.removeAllUpdateListeners();
            failAnimator = null;
        }
    }

    /**
     * Applies the same detach-and-clear step to each of the three animators.
     */
    private void stopAnimators(){
        stopProgressAnimator();
        stopSuccessAnimator();
        stopFailAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimators();
    }
}
