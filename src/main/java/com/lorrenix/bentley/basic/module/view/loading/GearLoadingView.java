/*
 * Draws two meshing gears in a square view and keeps them turning while the view is attached and
 * visible. initAttributes reads the size, tooth counts and color, then initGears builds a larger
 * gear up and to the left of center and a smaller one down and to the right, each as a GearPath.
 * One ValueAnimator drives an angle that the update listener hands to both gears, turning the
 * small one the other way and faster by the tooth ratio, then invalidates so onDraw repaints them.
 */
package com.lorrenix.bentley.basic.module.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.R;

/**
 * 两齿轮形加载效果
 *
 */

public class GearLoadingView extends View {


    /**
     * Side length in pixels; onMeasure reports size x size whatever the parent's measure specs
     * say.
     */
    private int size;

    private int largeNumber, smallNumber;
    /**
     * Starting rotations in radians; each animation frame adds the animated progress to these
     * rather than replacing them.
     */
    private float largePhase, smallPhase;

    private GearPath largeGear, smallGear;
    private Paint paint;

    public GearLoadingView(Context context) {
        this(context, null);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.GearLoadingView);
        float density = context.getResources().getDisplayMetrics().density;
        // Default is 60dp rounded to pixels, e.g. density 2 gives 120.5, truncated to 120.
        size = typedArray.getDimensionPixelSize(R.styleable.GearLoadingView_gearLoadingSize, (int) (60 * density + 0.5));
        largeNumber = typedArray.getInt(R.styleable.GearLoadingView_gearLargeNumber, 12);
        smallNumber = typedArray.getInt(R.styleable.GearLoadingView_gearSmallNumber, 8);
        int color = typedArray.getColor(R.styleable.GearLoadingView_gearColor, Color.parseColor("#E2E2E2"));
        typedArray.recycle();
        // initGears reads size and both tooth counts, so it must run after they are read.
        initGears();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL);
    }

    private void initGears() {
        // GearPath puts one outline point every PI/number radians, so each tooth with its gap
        // spans twice this step.
        final float largeAngleStep = (float) (Math.PI / largeNumber);
        final float smallAngleStep = (float) (Math.PI / smallNumber);
        // For 12 teeth the step is PI/12, 1.75*PI mod PI/6 is about PI/12, and subtracting half a
        // step leaves about PI/24.
        largePhase = (float) ((Math.PI * 1.75d) % (largeAngleStep * 2) - 0.5 * largeAngleStep);
        smallPhase = (float) ((Math.PI * 0.75d) % (smallAngleStep * 2) - 1.5 * smallAngleStep);
        double root = Math.sqrt(2);
        // GearPath halves the value it gets, so these doubled values act as radii. With size 120,
        // 12 and 8 teeth: 120 / (2.414 * 1.667) gives 29, and 120 / (2.414 * 2.5) gives 19, in the
        // same ratio as the tooth counts.
        int largeDiameter = (int) (size / ((1 + root) * (1 + smallNumber * 1.0 / largeNumber)));
        int smallDiameter = (int) (size / ((1 + root) * (1 + largeNumber * 1.0 / smallNumber)));
        // Offset of each center from the view center along the diagonal. With the numbers above,
        // 120 / 2.828 is 42.4, so the offsets are 13 and 23, giving centers (47, 47) and (83, 83).
        int largeDistance = (int) (size / (2 * root) - largeDiameter);
        int smallDistance = (int) (size / (2 * root) - smallDiameter);
        largeGear = new GearPath(new PointF(size / 2 - largeDistance, size / 2 - largeDistance), largeNumber, largeDiameter * 2, largePhase);
        smallGear = new GearPath(new PointF(size / 2 + smallDistance, size / 2 + smallDistance), smallNumber, smallDiameter * 2, smallPhase);
    }

    public GearLoadingView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GearLoadingView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initAttributes(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The small gear is drawn second, so where the outlines overlap it paints over the large
        // one.
        largeGear.drawGear(canvas, paint);
        smallGear.drawGear(canvas, paint);
    }

    private ValueAnimator animator;

    /**
     * The animator is built lazily on the first call. Later calls restart it only if it is not
     * already started.
     */
    public void startAnimation() {
        if (animator == null) {
            // The value runs from 0 to smallNumber full turns over 3000 ms per turn, so the large
            // gear makes one turn every 3 s. At the end the large gear has made smallNumber turns
            // and the small gear largeNumber turns, both whole, so the restart jump is invisible.
            animator = ValueAnimator.ofFloat(0, 2 * (float) Math.PI * smallNumber);
            animator.addUpdateListener(updateListener);
            animator.setDuration(3000 * smallNumber);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * Clears the field so the next startAnimation builds a new animator that starts again from 0.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.removeUpdateListener(updateListener);
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float progress = (float) valueAnimator.getAnimatedValue();
            largeGear.setAngle(largePhase + progress);
            // Negated so the small gear turns the other way, and scaled by largeNumber/smallNumber
            // so the teeth stay in step. For 12 and 8 teeth, progress PI turns the small gear back
            // by 1.5*PI.
            smallGear.setAngle(smallPhase - (progress * largeNumber / smallNumber));
            invalidate();
        }
    };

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
        // The callback also fires for ancestor changes. INVISIBLE and GONE both discard the
        // animator, and becoming visible builds a new one.
        if (visibility == View.VISIBLE)
            startAnimation();
        else
            stopAnimation();
    }
}
