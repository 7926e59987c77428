/*
 * Draws a full-screen mask over the activity's decor view, erases a circle or rounded rectangle
 * around the target view, and places the guide view above or below that hole. It reads every
 * setting from a Configuration filled by the builder and reports dismissal back through its
 * listener. Any click that reaches the overlay removes it and fires the listener once.
 */
package com.lorrenix.bentley.basic.module.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 引导蒙层：整屏半透明蒙层，在目标控件处镂空，引导布局放在目标的上方或下方；点击任意处关闭
 */
public class GuideView extends FrameLayout {

    public interface GuideListener {
        void onDismiss();
    }

    public interface GuideComponent {
        View getView(LayoutInflater inflater);
    }

    private final Configuration configuration;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideView(Context context, Configuration configuration) {
        super(context);
        this.configuration = configuration;
        // FrameLayout skips onDraw by default, so drawing must be turned on for the mask to
        // appear.
        setWillNotDraw(false);
        // A software layer gives the view its own buffer, so the CLEAR paint erases the mask there
        // instead of the window beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(configuration.maskColor);
        // Scales the mask color's alpha byte by the configured fraction, e.g. alpha byte 153 with
        // a fraction of 0.5 gives 76.
        maskPaint.setAlpha((int) (configuration.alpha * Color.alpha(configuration.maskColor)));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (configuration.customView != null) {
            // A view can have only one parent, so a guide view reused from an earlier overlay is
            // detached first.
            if (configuration.customView.getParent() != null) {
                ((ViewGroup) configuration.customView.getParent()).removeView(configuration.customView);
            }
            addView(configuration.customView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Taps that the guide view does not consume reach this listener and close the overlay.
        setOnClickListener(v -> dismiss());
    }

    /**
     * Uses window coordinates and grows the box by the margin on each side, e.g. a 100x40 target
     * with margin 8 becomes 116x56; with no target it returns an empty rect at the origin.
     */
    private Rect targetRect() {
        Rect rect = new Rect();
        if (configuration.targetView != null) {
            int[] location = new int[2];
            configuration.targetView.getLocationInWindow(location);
            rect.set(location[0], location[1], location[0] + configuration.targetView.getWidth(),
                    location[1] + configuration.targetView.getHeight());
            rect.inset(-configuration.margin, -configuration.margin);
        }
        return rect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (configuration.customView != null) {
            Rect target = targetRect();
            View guide = configuration.customView;
            // 目标在屏幕上半部时引导放在下方，否则放在上方
            int y = target.centerY() < getHeight() / 2 ? target.bottom : target.top - guide.getMeasuredHeight();
            // Centers the guide on the target and clamps it inside the overlay width, e.g. width
            // 1080, guide 400, target centerX 1000 gives min(680, 800) = 680; offsetX is added
            // after the clamp, so it can push the guide off screen.
            int x = configuration.offsetX + Math.max(0, Math.min(getWidth() - guide.getMeasuredWidth(), target.centerX() - guide.getMeasuredWidth() / 2));
            // Applied after choosing above or below, so a positive offset moves the guide down in
            // both cases.
            y += configuration.offsetY;
            guide.layout(x, y, x + guide.getMeasuredWidth(), y + guide.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (configuration.targetView != null) {
            // Only drawn when there is a target, so a full-screen guide keeps the whole mask.
            RectF target = new RectF(targetRect());
            if (configuration.shapeType == 0) {
                canvas.drawOval(target, clearPaint);
            } else {
                canvas.drawRoundRect(target, configuration.radius, configuration.radius, clearPaint);
            }
        }
    }

    /**
     * Added to the decor view so the overlay covers the whole window, including bars drawn inside
     * it.
     */
    void show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        // Acts only while attached, so a second dismiss neither removes again nor fires the
        // listener twice.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (configuration.listener != null) {
                configuration.listener.onDismiss();
            }
        }
    }

    /**
     * Takes the top byte of an ARGB int; the unsigned shift keeps it in 0 to 255.
     */
    private static class Color {
        static int alpha(int color) {
            return color >>> 24;
        }
    }
}
