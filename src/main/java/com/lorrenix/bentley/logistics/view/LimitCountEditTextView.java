/*
 * Edit text that, when a positive max length is configured, caps input at that length and draws a
 * "current/max" counter below the text at the bottom-right. Attributes are read once in the
 * constructor, then initPaint builds the paint, the length filter and the extra height; onMeasure
 * reserves that height and onDraw paints the counter into it.
 */
package com.lorrenix.bentley.logistics.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorrenix.bentley.logistics.R;

/**
 *
 * 功能描述：带个可显示字数限制的EditText的自定义View
 *
 */
public class LimitCountEditTextView extends AppCompatEditText {
    private int maxLength;
    private int limitTextColor;
    private float limitTextSize;
    private Paint paint;

    private int limitTextHeight;

    public LimitCountEditTextView(Context context) {
        this(context, null);
    }

    public LimitCountEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LimitCountEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);

        initPaint();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LimitCountEditTextView);
        try {
            // Defaults to -1 when the attribute is absent, which turns off the filter, the extra
            // height and the counter.
            maxLength = a.getInt(R.styleable.LimitCountEditTextView_maxLength, -1);

            limitTextColor = a.getColor(R.styleable.LimitCountEditTextView_limitTextColor, Color.parseColor("#999999"));

            // The fallback 14 is in raw pixels, since getDimension returns pixel values.
            limitTextSize = a.getDimension(R.styleable.LimitCountEditTextView_limitTextSize, 14);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(limitTextColor);
        paint.setTextSize(limitTextSize);

        if (maxLength > 0) {
            // setFilters replaces the whole filter array, so any filters set earlier on this view
            // are dropped.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        // The reserved height is 4dp converted to pixels plus the text size: at density 2 with a
        // 28px text size that is 8 + 28 = 36px.
        limitTextHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()) + limitTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(maxLength>0){
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + limitTextHeight);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(maxLength>0){
            // With 5 characters typed and a max of 100, the counter reads "5/100".
            String limitText = getText().length() +"/"+ maxLength;

            // Adding the scroll offsets keeps the counter at the bottom-right of the visible area
            // while the text scrolls; its baseline sits on the bottom padding edge.
            canvas.drawText(limitText,
                    getScrollX() + getMeasuredWidth() - paint.measureText(limitText) -getPaddingRight(),
                    getScrollY() + getMeasuredHeight() -getPaddingBottom(),
                    paint);
        }

    }
}
