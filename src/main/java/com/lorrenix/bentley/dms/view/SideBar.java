/*
 * Vertical A to Z strip plus "#" used to jump through a list by letter. The height is split into
 * equal rows, one per entry in LETTERS, and the touched row is drawn orange. Down and move events
 * map the y position to a row and notify the listener only when the row changes; lifting or
 * cancelling clears the highlight. The strip is half transparent at rest and fully opaque while
 * touched.
 */
package com.lorrenix.bentley.dms.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.core.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrenix.bentley.dms.AppResource;

/** 字母导航栏 */
public class SideBar extends View {

    private OnTouchingLetterChangedListener listener;
    /**
     * Row order and count drive both drawing and touch mapping, so changing this array changes
     * both at once.
     */
    public static String[] LETTERS = new String[] {
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#",
    };
    /**
     * -1 means no row is highlighted; set on touch, reset on up or cancel.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAlpha(0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();//获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division, for example a height of 540 gives 540 / 27 = 20 pixels per row, with
        // any remainder left unused at the bottom.
        int singleHeight = height / LETTERS.length;//获取每一个字母的高度

        paint.setAntiAlias(true); //设置抗锯齿
        paint.setTextSize((int) (10 * getResources().getDisplayMetrics().density + 0.5));
        //是否设置加粗
        paint.setFakeBoldText(true);
        //设置字体居中方式
        paint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < LETTERS.length; i++) {
            //设置画笔颜色
            paint.setColor(ActivityCompat.getColor(getContext(), AppResource.Color2.black_373737));
            if (i == selectedIndex) {
                /*如果是获取焦点的状态，文字改变颜色*/
                paint.setColor(ActivityCompat.getColor(getContext(), AppResource.Color2.orange_FF9933));
            }

            float xPos = width / 2;
            // The baseline sits at the bottom of the row: row 0 at 20, row 1 at 40 with 20-pixel
            // rows.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        //获取当前y坐标值
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = SideBar.this.listener;
        //获取控件高度的百分比乘字符长度
        final int c = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            // Every action besides up and cancel lands here, mainly down and move, so dragging
            // walks through the letters.
            default:
                setAlpha(1);
                // The listener fires once per row change, not on every move event inside the same
                // row.
                if (oldIndex != c && c >= 0 && c < LETTERS.length) {
                    if (null != listener) {
                        listener.onTouchingLetterChanged(LETTERS[c]);
                    }
                    selectedIndex = c;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                setAlpha(0.5f);
                selectedIndex = -1;
                invalidate();
                break;
            }
        }
        // Always consumes the event so the strip keeps receiving the whole gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        /**
         * 当触摸到字母发生改变时触发的回调函数
         *
         * @param s 字母
         */
        void onTouchingLetterChanged(String s);

    }
}
