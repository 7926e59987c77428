/*
 * Draws a score gauge: a faint full-length arc track, 61 tick marks inside it, a progress arc with
 * a glowing end dot, and three centred lines of text. onDraw moves the canvas origin to the ring
 * centre, then drawTrack, drawTicks, drawProgress and drawText all work in those centred
 * coordinates, and each one saves and restores the canvas. The arc geometry comes from the maxNum,
 * startAngle and sweepAngle attributes and from radius and arcman, which onSizeChanged sets from
 * the width, so a size change must happen before the first draw. setCurrentNumAnim runs
 * RingAnimation, which raises currentNum frame by frame and reports a matching colour to an
 * optional listener.
 */
package com.lorrenix.bentley.finance.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.lorrenix.bentley.finance.R;

/**
 * 评分圆环View
 */
public class FinancialRingView extends View {
    
    /** 最大的评估值 */
    private int maxNum;
    /** 当前的评估值 */
    private int currentNum = 0;
    /** 刻度圆与进度圆弧之间的间距 */
    private float padding;
    
    /** 开始角度 */
    private int startAngle;
    /** 圆弧的角度差 */
    private int sweepAngle;
    
    /** 刻度的StrokeWidth */
    private float tickStrokeWidth;
    /** 进度条的StrokeWidth */
    private float progressStrokeWidth;
    
    /** 刻度圆的半径 */
    private float radius;
    
    /** 评估时间的文字 */
    private String evaluationTime = "暂无评估";
    
    /** 圆弧的外接矩形 */
    private RectF arcman;
    
    /**
     * Created once in the constructor and reused; each setCurrentNumAnim call sets a new duration
     * on it and restarts it.
     */
    private RingAnimation ringAnimation;
    /** 目标评估值 */
    private int targetNum;
    /**
     * Colours for the progress arc's SweepGradient. With null positions they are spread evenly
     * round the full circle, starting from the positive x axis at the canvas origin, so the arc's
     * shading depends on where startAngle places the arc.
     */
    private int[] sweepColors = new int[]{Color.WHITE, 0x00FFFFFF, 0x99FFFFFF, Color.WHITE};
    /**
     * Receives the colour for each animation frame. setCurrentNumAnim and
     * setOnCalculateColorListener both replace it, and it may be null.
     */
    private OnColorCalculateListener onColorCalculateListener;

    /**
     * The paints are built once in initPaints. drawTicks, drawTrack and drawText change stroke
     * width, alpha or text size during each draw, so every draw method sets what it needs before
     * drawing.
     */
    private Paint trackPaint;
    private Paint tickPaint;
    private Paint progressPaint;
    private Paint dotPaint;
    private Paint textPaint;
    
    /**
     * Kept so readAttributes can read styled attributes; the constructor assigns it before that
     * call.
     */
    private Context context;
    
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int halfWidth = getMeasuredWidth() / 2;
        int halfHeight = getMeasuredHeight() / 2;
        // 中心点x坐标
        float centX = halfWidth;
        // 中心点y坐标
        float centY = (float) (halfHeight + Math.sin(Math.toRadians(startAngle)) * radius + dpToPx(3));
        // centY sits below the view's middle by sin(startAngle) times radius plus 3dp. With the
        // default 160° and a 300px radius that is about 0.342 × 300 ≈ 103px plus 3dp. Translating
        // once here lets every draw method use (0,0) as the ring centre.
        canvas.translate(centX, centY);
        // The call order sets the stacking: the track first, the ticks over it, then the progress
        // arc and dot, then the text on top.
        drawTrack(canvas);
        drawTicks(canvas);
        drawProgress(canvas);
        drawText(canvas);
        canvas.restore();
    }
    
    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas) {
        canvas.save();
        // The score is drawn in 50dp type with its baseline on the ring centre. Each string is
        // shifted left by half its measured width so that it is centred horizontally.
        textPaint.setTextSize(dpToPx(50));
        String string = "" + currentNum;
        float distance = textPaint.measureText(string);
        canvas.drawText(string, -distance / 2, 0, textPaint);
        textPaint.setTextSize(dpToPx(13));
        distance = textPaint.measureText("西瓜分");
        canvas.drawText("西瓜分", -distance / 2, -dpToPx(50), textPaint);
        // The evaluation-time line sits 28dp below the centre and shows the initial evaluationTime
        // text until setEvaluationTime replaces it.
        textPaint.setTextSize(dpToPx(11));
        distance = textPaint.measureText(evaluationTime);
        canvas.drawText(evaluationTime, -distance / 2, dpToPx(28), textPaint);
        canvas.restore();
    }
    
    /**
     * 绘制进度条
     */
    private void drawProgress(Canvas canvas) {
        canvas.save();
        int currSweepAngle;
        // The sweep is the score's share of sweepAngle, truncated to whole degrees. With maxNum
        // 300 and sweepAngle 220, a score of 150 gives 110°, and any score above maxNum is held at
        // the full 220°.
        if (currentNum <= maxNum) {
            currSweepAngle = (int) (((float) currentNum / maxNum) * sweepAngle);
        } else {
            currSweepAngle = sweepAngle;
        }
        // A zero sweep draws no arc, but the end dot below is still drawn, at startAngle.
        if (currSweepAngle != 0) {
            canvas.drawArc(arcman, startAngle, currSweepAngle, false, progressPaint);
        }
        // 绘制进度端点
        double manAngel = Math.toRadians(startAngle + currSweepAngle);
        // The dot sits at radius + padding, the same distance as arcman's half-width, so it lands
        // on the arc's end. With startAngle 160 and a 110° sweep it is at 270°, straight above the
        // centre.
        float radiusPadding = radius + padding;
        float manX = (float) (radiusPadding * Math.cos(manAngel));
        float manY = (float) (radiusPadding * Math.sin(manAngel));
        // A new RadialGradient is built on each draw because its centre has to follow the dot.
        dotPaint.setShader(createDotShader(manX, manY));
        canvas.drawCircle(manX, manY, dpToPx(4.5f), dotPaint);
        canvas.restore();
    }
    
    /**
     * 进度端点的光晕
     */
    private RadialGradient createDotShader(float x, float y) {
        // The fill is opaque white out to 40% of the 4.5dp dot radius and fades to alpha 80 at the
        // edge; CLAMP repeats the edge colour beyond that.
        return new RadialGradient(x, y, dpToPx(4.5f), new int[]{Color.argb(255, 255, 255,
                255), Color.argb(80, 255, 255, 255)}, new float[]{0.4f, 1f},
                Shader.TileMode.CLAMP);
    }
    
    /**
     * 绘制刻度
     */
    private void drawTicks(Canvas canvas) {
        canvas.save();
        // 每格多少度
        float degreePerTick = (float) sweepAngle / 60;
        // 旋转坐标轴到开始绘制的位置
        canvas.rotate(startAngle - 270);
        // Draws 61 marks for i = 0..60 inclusive, so the first and last fall exactly on the arc's
        // two ends. With sweepAngle 220, each step is about 3.67°.
        for (int i = 0; i <= 60; i++) {
            // Every 15th step (0, 15, 30, 45, 60) gets a 1.8dp dot instead of a line, giving five
            // major marks, two of them on the ends.
            if (i == 0 || i == 60 || i == 45 || i == 30 || i == 15) {
                tickPaint.setStrokeWidth(dpToPx(2));
                tickPaint.setAlpha(0xff);

                canvas.drawCircle(0,-radius - tickStrokeWidth / 2,dpToPx(1.8f),tickPaint);
            } else {
                // Minor marks are 3dp-wide strokes only tickStrokeWidth (1dp) long, centred on the
                // radius.
                tickPaint.setStrokeWidth(dpToPx(3));
                canvas.drawLine(0, -radius - tickStrokeWidth / 2, 0, -radius + tickStrokeWidth / 2,
                    tickPaint);
            }
            // The rotation accumulates inside the save/restore, so each mark is drawn one step
            // further round than the last.
            canvas.rotate(degreePerTick);
        }
        canvas.restore();
    }
    
    /**
     * 绘制圆弧的轨道
     */
    private void drawTrack(Canvas canvas) {
        canvas.save();
        trackPaint.setStrokeWidth(progressStrokeWidth);
        // Alpha 0x32 (50 of 255) keeps the full-length track faint behind the progress arc, which
        // uses the same stroke width.
        trackPaint.setAlpha(0x32);
        canvas.drawArc(arcman, startAngle, sweepAngle, false, trackPaint);
        canvas.restore();
    }
    
    /**
     * Called on each animation frame with colorForNum's colour for the current score.
     */
    public interface OnColorCalculateListener {
        void onColorCalculated(int color);
    }
    
    private class RingAnimation extends Animation {
        
        @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The score always rises from 0 to targetNum, whatever value was shown before. For
            // example, targetNum 240 at interpolatedTime 0.5 gives 120.
            currentNum = (int) (targetNum * interpolatedTime);
            // The redraw is scheduled for the next display frame instead of happening immediately.
            ViewCompat.postInvalidateOnAnimation(FinancialRingView.this);
            if (onColorCalculateListener != null) {
                int color = colorForNum(currentNum);
                onColorCalculateListener.onColorCalculated(color);
            }
        }
    }
    
    /**
     * 设置当前评估值，并执行动画
     *
     * @param num 评估值
     */
    public void setCurrentNumAnim(int num, OnColorCalculateListener onColorCalculateListener) {
        this.targetNum = num;
        this.onColorCalculateListener = onColorCalculateListener;
        if (ringAnimation == null) {
            return;
        }
        // Any running animation is cleared before the new one starts.
        clearAnimation();
        // The duration grows with the distance between the old and new score: 500ms plus up to
        // 1500ms. From 0 to 240 with maxNum 300 this is 240/300 × 1500 + 500 = 1700ms, and the cap
        // holds it at 2000ms when the gap exceeds maxNum.
        int duration = (int) (Math.abs(targetNum - currentNum) / (float) maxNum * 1500 + 500);
        duration = Math.min(duration, 2000);
        ringAnimation.setDuration(duration);
        startAnimation(ringAnimation);
    }
    
    /**
     * 设置评估时间
     */
    public void setEvaluationTime(String time) {
        this.evaluationTime = time;
        invalidate();
    }
    
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }
    
    public int getCurrentNum() {
        return currentNum;
    }
    
    /**
     * Sets the score without animation and without notifying the colour listener.
     */
    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
        invalidate();
    }
    
    private int colorForNum(int num) {
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        // The range is split at maxNum / 2 (integer division). The lower half blends 0xFFFF6347
        // into 0xFFFF8C00 and the upper half blends 0xFFFF8C00 into 0xFF00CED1. With maxNum 300, a
        // score of 75 gives fraction 0.5 in the first blend, and 225 gives (225 - 150) / 150 = 0.5
        // in the second.
        if (num <= maxNum / 2) {
            float fraction = (float) num / (maxNum / 2);
            return (int) argbEvaluator.evaluate(fraction, 0xFFFF6347, 0xFFFF8C00);
        } else {
            float fraction = ((float) num - maxNum / 2) / (maxNum / 2);
            return (int) argbEvaluator.evaluate(
                    fraction,
                    0xFFFF8C00,
                    0xFF00CED1);
        }
    }
    
    public void setOnCalculateColorListener(OnColorCalculateListener listener) {
        this.onColorCalculateListener = listener;
    }
    
    public FinancialRingView(Context context) {
        this(context, null);
    }
    
    public FinancialRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public FinancialRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // 初始化变量，获得自定义属性值
        readAttributes(attrs);
        // 初始化画笔
        initPaints();
        ringAnimation = new RingAnimation();
        
    }
    
    /**
     * 初始化画笔
     */
    private void initPaints() {
        // The sizes are set before the paints because progressPaint takes progressStrokeWidth, and
        // onSizeChanged later uses padding to build arcman.
        tickStrokeWidth = dpToPx(1);
        progressStrokeWidth = dpToPx(4);
        padding = dpToPx(10);
    
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.WHITE);
        trackPaint.setDither(true);
        trackPaint.setAntiAlias(true);
    
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);
    
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        // The gradient is centred at (0,0), which onDraw's translate turns into the ring centre.
        progressPaint.setShader(new SweepGradient(0, 0, sweepColors, null));
    
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
        // A SOLID blur keeps the dot's body opaque and adds a 3dp glow outside it.
        dotPaint.setMaskFilter(new BlurMaskFilter(dpToPx(3), BlurMaskFilter.Blur.SOLID));
    
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
    }
    
    /**
     * 读取自定义属性
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FinancialRingView);
        // These are the defaults when an attribute is missing: maxNum 300, and an arc starting at
        // 160° that sweeps 220° to end at 380°, which is 20°, leaving a 140° gap at the bottom.
        maxNum = ta.getInt(R.styleable.FinancialRingView_maxNum, 300);
        startAngle = ta.getInt(R.styleable.FinancialRingView_startAngle, 160);
        sweepAngle = ta.getInt(R.styleable.FinancialRingView_sweepAngle, 220);
        // Returns the TypedArray for reuse once its values have been read.
        ta.recycle();
    }
    
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;
    
        //处理宽度，这里没有处理padding
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            // AT_MOST and UNSPECIFIED both fall back to a fixed 300dp without using widthSize.
            default:
                width = (int) dpToPx(300);
                break;
        }
        //处理高度
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            default:
                // Height likewise falls back to a fixed 400dp in any mode other than EXACTLY.
                height = (int) dpToPx(400);
                break;
        }
        //设置view的宽高
        setMeasuredDimension(width, height);
    }
    
    /**
     * 当view的宽和高发生变化的时候调用
     *
     * @param w 新的宽度
     * @param h 新的高度
     * @param oldw 旧的宽度
     * @param oldh 旧的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is the measured width divided by 3.5; for example, a 1050px width gives
        // 300px. Height is not used.
        float tempRadius = getMeasuredWidth() / 3.5f;
        // arcman is rebuilt only when the radius changes. Its half-size is radius + padding, so
        // the arcs run outside the tick circle by padding.
        if (radius != tempRadius) {
            radius = tempRadius;
            arcman =
                new RectF(-radius - padding, -radius - padding, radius + padding, radius + padding);
        }
    }
    
    /**
     * dp转换为px
     */
    private float dpToPx(float dp) {
        // Converts using the current display density; for example, 4.5dp at density 3 gives
        // 13.5px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            getResources().getDisplayMetrics());
    }
}
