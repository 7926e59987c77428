/*
 * An image span that draws its drawable vertically centred on the text line. getSize widens the
 * line's font metrics to the drawable's height, and draw offsets the drawable to the middle of the
 * line it is given.
 */
package com.lorrenix.bentley.basic.module.view.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // For a font 40 high and a drawable 60 high: centerY = 30 - 10 = 20 and offset = 30 + 10 =
        // 40, so ascent is -40 and descent is 20, which spans exactly 60. The returned width is
        // the bounds' right edge.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int centerY = drHeight / 2 - fontHeight / 4;
            int offset = drHeight / 2 + fontHeight / 4;
            fontMetricsInt.ascent = -offset;
            fontMetricsInt.top = -offset;
            fontMetricsInt.bottom = centerY;
            fontMetricsInt.descent = centerY;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
