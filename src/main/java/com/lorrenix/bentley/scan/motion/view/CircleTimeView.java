/*
 * Draws a circular countdown: a filled background disc, a stroked ring that shrinks clockwise from
 * the top as time runs out, and the whole units remaining as centred text. Construction reads XML
 * attributes into fields through readAttributes, and then initPaints bakes those colours and sizes
 * into three Paint objects, so that order must hold. A caller drives the view through the
 * ProgressIndicator methods. setProgress recomputes the sweep angle and text, then invalidates,
 * and onDraw renders them inside the current view bounds.
 */
package com.lorrenix.bentley.scan.motion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenix.bentley.scan.R;

public class CircleTimeView extends View implements ProgressIndicator {
    /**
     * Scales attribute values that are given as plain integers into pixels.
     */
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * 最大时间
     */
    private int maxTime = 9;
    /**
     * 开始角度
     */
    private int startAngle = -90;
    /**
     * 扫描角度
     */
    private int sweepAngle = 360;
    /**
     * 矩形
     */
    private RectF arcRect = new RectF();
    /**
     * 矩形
     */
    private Rect textBounds;
    /**
     * 进度盘宽度
     */
    private float circleWidth = 7;
    /**
     * 进度盘颜色
     */
    private int circleColor;
    /**
     * 字体颜色
     */
    private int textColor;
    /**
     * 背景圆颜色
     */
    private int radiusColor;
    /**
     * 背景圆透明度
     */
    private int radiusAlpha = 175;
    /**
     * 画笔
     */
    private Paint circlePaint, arcPaint, textPaint;
    /**
     * 字体大小
     */
    private float textSize = 20;
    /**
     * 默认圆心底色
     */
    private static final int defaultCircleColor = Color.argb(235, 74, 138, 255);
    /**
     * 默认字体颜色
     */
    private static final int defaultTextColor = Color.argb(255, 255, 255, 255);
    /**
     * 默认背景圆颜色
     */
    private static final int defaultRadiusColor = Color.argb(0, 255, 255, 255);
    /**
     * 文本
     */
    private String text = "";

    public CircleTimeView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public CircleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public CircleTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * All three constructors share this method; when attrs is null, as from the code-only
     * constructor, the styled lookup has no XML values, so the fallbacks in readAttributes apply.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CircleTimeView, defStyleAttr, 0);
        readAttributes(a);
        // initPaints must run after readAttributes because the paints copy the colour and size
        // values when they are created and are not refreshed later.
        initPaints();
        if (a != null) {
            a.recycle();
        }
    }

    private void readAttributes(TypedArray a) {
        // Width and text size are read as integers and multiplied by density, so a width of 7 at
        // density 3 becomes 21 pixels.
        circleWidth = a.getInt(R.styleable.CircleTimeView_auth_circle_width, 7) * density;
        // Not scaled; it is in the same units as the progress passed to setProgress.
        maxTime = a.getInt(R.styleable.CircleTimeView_auth_max_time, 9);
        textSize = a.getInt(R.styleable.CircleTimeView_auth_text_size, 20) * density;
        //--------圆颜色-----------------------------------
        String maskColor = a.getString(R.styleable.CircleTimeView_auth_circle_color);
        // An absent or unparseable string falls back to the default constant.
        if (maskColor != null) {
            try {
                // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name, and
                // throws IllegalArgumentException for anything else, which lands in the default
                // branch.
                circleColor = Color.parseColor(maskColor);
            } catch (IllegalArgumentException e) {
                circleColor = defaultCircleColor;
            }
        } else {
            circleColor = defaultCircleColor;
        }
        //--------文字颜色-----------------------------------
        String textColor = a.getString(R.styleable.CircleTimeView_auth_text_color);
        if (textColor != null) {
            try {
                this.textColor = Color.parseColor(textColor);
            } catch (IllegalArgumentException e) {
                this.textColor = defaultTextColor;
            }
        } else {
            this.textColor = defaultTextColor;
        }
        //--------背景圆颜色-----------------------------------
        String radiusColor = a.getString(R.styleable.CircleTimeView_auth_radius_color);
        // Unlike the other two colours, a missing value leaves radiusColor at its initial 0, which
        // is fully transparent; only an unparseable string selects the default constant.
        if (radiusColor != null) {
            try {
                this.radiusColor = Color.parseColor(radiusColor);
            } catch (IllegalArgumentException e) {
                this.radiusColor = defaultRadiusColor;
            }
        }
        radiusAlpha = Color.alpha(this.radiusColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is recomputed on every draw so that the ring follows the current view
        // size.
        updateArcRect();
        // Draw the background mask
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                getWidth() / 2f, circlePaint);
        // Draw the progress ring
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);

        // Draw the text in the center
        // 获取文本边框大小
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // 居中
        canvas.drawText(text,
                getWidth() / 2f - (textBounds.width() / 2f),
                getHeight() / 2f + textBounds.height() / 2f,
                textPaint);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // 背景圆画笔
        circlePaint = new Paint();
        // arcPaint is copied from this paint below, so the antialiasing and stroke width set here
        // carry over to the ring.
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(radiusColor);
        circlePaint.setStrokeWidth(circleWidth);
        circlePaint.setStyle(Paint.Style.FILL);

        // 进度盘画笔
        arcPaint = new Paint(circlePaint);
        // The copy switches to STROKE so the ring is drawn as an outline of width circleWidth,
        // while the background circle stays filled.
        arcPaint.setColor(circleColor);
        arcPaint.setStyle(Paint.Style.STROKE);

        // 文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);

        //文本边界
        textBounds = new Rect();
    }

    /**
     * 更新矩形大小，四边各向内缩进circleWidth
     */
    private void updateArcRect() {
        // The stroke is centred on the rectangle edge: with circleWidth 7 in a 100-pixel view, the
        // rect spans 7 to 93 and the ring covers 3.5 to 10.5, leaving a margin of half a stroke.
        arcRect.top = circleWidth;
        arcRect.left = circleWidth;
        arcRect.bottom = getHeight() - circleWidth;
        arcRect.right = getWidth() - circleWidth;
    }

    /**
     * 设置最大时间
     */
    public void setTime(int time) {
        // Does not invalidate, so the new maximum shows only after the next setProgress.
        maxTime = time;
    }

    /**
     * <p>每次进度更新会调用这个方法,根据进度计算剩余时间文本和扫描角度</p>
     */
    @Override
    public void setProgress(float progress) {
        // Uses the remaining fraction times 360: with maxTime 9 and progress 3, the ring sweeps
        // (6/9)*360 = 240 degrees clockwise from -90, which is the top. Progress beyond maxTime
        // gives an empty ring.
        sweepAngle = (int) (progress > maxTime ? 0 : ((maxTime - progress) / (float) maxTime) * 360.0f);
        // The cast truncates toward zero, so progress 3.4 with maxTime 9 leaves 5.6 and shows 5.
        text = (int) (maxTime - progress) + "";
        // Schedules onDraw so the new angle and text are rendered.
        invalidate();
    }

    @Override
    public void hide() {
        // GONE also frees the layout space, unlike INVISIBLE.
        setVisibility(View.GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public int getMaxTime() {
        return maxTime;
    }
}
