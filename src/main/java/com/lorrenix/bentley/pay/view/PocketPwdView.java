/*
 * Draws a fixed-size box of six cells and fills one dot per entered digit. Callers feed keystrokes
 * through addDigit, deleteDigit and clearDigits. Each change invalidates the view, so onDraw
 * repaints from the digits list. When the sixth digit arrives, addDigit joins the digits into a
 * string and hands it to the finish listener. Extra digits are then ignored until some are deleted
 * or cleared.
 */
package com.lorrenix.bentley.pay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 密码每一个数字的渲染控件
 *
 */
public class PocketPwdView extends View {

    private Paint linePaint, dotPaint;

    /**
     * Holds at most six characters in entry order; its size decides how many dots are drawn.
     */
    private List<Character> digits;
    /**
     * Cell edge in pixels, set in onMeasure; onDraw relies on measuring having run first.
     */
    private int itemSize;

    private OnPasswordFinishListener finishListener;

    public PocketPwdView(Context context) {
        this(context, null);
    }

    public PocketPwdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PocketPwdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        digits = new ArrayList<>(6);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(1);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.BLACK);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        // The round cap with a 10dp stroke makes drawPoint paint a filled circle about 10dp
        // across.
        dotPaint.setStrokeWidth(dpToPx(10));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored. Example: at density 2, itemSize is 100px and the
        // view is 601 by 101 pixels; the extra pixel leaves room for the right and bottom border
        // lines.
        itemSize = dpToPx(50);
        int width = itemSize * 6 + 1;
        int height = itemSize + 1;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These four lines draw the outer rectangle; the loop below adds the five separators
        // between six cells.
        canvas.drawLine(0, 0, itemSize * 6, 0, linePaint);
        canvas.drawLine(itemSize * 6, 0, itemSize * 6, itemSize, linePaint);
        canvas.drawLine(itemSize * 6,  itemSize, 0,  itemSize, linePaint);
        canvas.drawLine(0,  itemSize, 0,  0, linePaint);

        for (int i = 0; i < 5; i++) {
            canvas.drawLine((i + 1) * itemSize, 0, (i + 1) * itemSize, itemSize, linePaint);
        }

        // 绘制数字圆点
        for (int i = 0; i < digits.size(); i++) {
            // Each dot is centred in its cell: with itemSize 100, the first dot sits at (50, 50)
            // and the second at (150, 50).
            canvas.drawPoint((i + 0.5f) * itemSize, itemSize * 0.5f, dotPaint);
        }
    }

    public void setOnPasswordFinishListener(OnPasswordFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void addDigit(char digit) {
        if (digits.size() < 6) {
            digits.add(digit);
            invalidate();
            // Checking right after the add makes the listener fire exactly when the count reaches
            // six.
            if (digits.size() >= 6) {
                StringBuilder sb = new StringBuilder();
                for (Character c : digits) {
                    sb.append((char)c);
                }
                if (finishListener != null) {
                    finishListener.onFinish(sb.toString());
                }
            }
        }
    }

    public void deleteDigit() {
        if (digits.size() > 0) {
            digits.remove(digits.size() - 1);
            invalidate();
        }
    }

    public void clearDigits() {
        digits.clear();
        invalidate();
    }

    private int dpToPx(float dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int)(metrics.density * dp + 0.5);
    }

    public interface OnPasswordFinishListener{
        void onFinish(String secureCode);
    }
}
