/*
 * Draws a white outlined card frame in the middle of the view and one line of prompt text under
 * it. getCardRect works the frame out from the current size on each call, so onDraw and any caller
 * share the same rectangle.
 */
package com.lorrenix.bentley.scan.idcard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框：居中的 8:5 身份证框，框下显示提示文字
 */
public class OverlayView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor = Color.WHITE;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(int resId, int color) {
        text = getContext().getString(resId);
        textColor = color;
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    public Rect getCardRect() {
        // The frame is 4/5 of the width at 8:5; a 1000x1600 view gives 800x500 at left 100, top
        // 550.
        int width = getWidth() * 4 / 5;
        int height = width * 5 / 8;
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getCardRect();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, rect.centerX(), rect.bottom + paint.getTextSize() * 2, paint);
    }
}
