/*
 * Draws a static line chart: y labels on the left, x labels under evenly spaced columns,
 * horizontal gridlines, tick marks, and for each series a polyline with a translucent gradient
 * fill down to the baseline. setData stores the three lists and requests a redraw; nothing is
 * drawn until all three are non-null. It reuses TrendView's Series and DataPoint types, so both
 * views accept the same data.
 */
package com.lorrenix.bentley.source.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.List;

public class TrendShaderView extends View {

    private Paint paint;

    private TextPaint textPaint; // 用于文字绘制

    private Rect textBounds; // 用于测量文本

    private float verticalPadding; // Y轴底部预留空间



    private float horizontalPadding; // X轴左侧预留空间



    private float density;



    private RectF plotRect;// 坐标轴内容区域



    private List<String> yLabels;

    private List<String> xLabels;

    private List<TrendView.Series> series;

    private float xStep; // X轴级差间隔

    private float yStep; // Y轴级差间隔



    private Path path; // 用于绘制背景渐变色

    public void setData(List<String> xLabels, List<String> yLabels, List<TrendView.Series> data) {

        this.xLabels = xLabels;

        this.yLabels = yLabels;

        this.series = data;

        invalidate();

    }

    public TrendShaderView(Context context) {

        this(context, null);

    }

    public TrendShaderView(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);

    }

    public TrendShaderView(Context context, @Nullable AttributeSet attrs,

                     int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initPaints();

    }

    private void initPaints() {

        density = getResources().getDisplayMetrics().density;

        verticalPadding = density * 20;

        horizontalPadding = density * 35;



        paint = new Paint();

        paint.setAntiAlias(true);



        textPaint = new TextPaint();

        textPaint.setAntiAlias(true);



        textBounds = new Rect();



        plotRect = new RectF();



        path = new Path();

    }

    @Override

    public void draw(Canvas canvas) {

        super.draw(canvas);

        if (yLabels == null || xLabels == null || series == null) {

            return;

        }



        int left = getPaddingLeft();

        int top = getPaddingTop();

        int right = getMeasuredWidth() - getPaddingRight();

        int bottom = getMeasuredHeight() - getPaddingBottom();

        // The plot area is the padded view minus 35dp on the left for y labels and 20dp top and
        // bottom, the bottom part holding x labels; the right edge gets no extra margin.
        plotRect.left = left + horizontalPadding;

        plotRect.top = top + verticalPadding;

        plotRect.right = right;

        plotRect.bottom = bottom - verticalPadding;



        // yLabels needs at least two entries for a finite step: with 5 labels over 400px, yStep is
        // 100 and label 0 sits on the bottom line. Each x label owns one column, so 6 labels over
        // 600px give xStep 100.
        yStep = plotRect.height() / (yLabels.size() - 1);

        xStep = plotRect.width() / xLabels.size();



        paint.setStyle(Paint.Style.STROKE);



        // draw y labels

        textPaint.setTextSize(density * 10);

        textPaint.setColor(Color.parseColor("#afafaf"));

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // Shifts the baseline by half the font's full line height minus its descent so each label
        // sits roughly centred on its gridline.
        float fontHeightShift = -fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;

        for (int i = 0; i < yLabels.size(); i++) {

            String yAxList = yLabels.get(i);

            textPaint.getTextBounds(yAxList, 0, yAxList.length(), textBounds);

            canvas.drawText(yAxList, plotRect.left - density * 8 - textBounds.width(),

                    plotRect.bottom - yStep * i + fontHeightShift,

                    textPaint);

        }



        // draw x labels

        for (int i = 0; i < xLabels.size(); i++) {

            String xAxList = xLabels.get(i);

            textPaint.getTextBounds(xAxList, 0, xAxList.length(), textBounds);

            // Each x label is centred in its column at left + xStep*(i+0.5); with xStep 100, label
            // 2 centres at left+250, the same x as point 2 of every series.
            canvas.drawText(xAxList, plotRect.left + xStep * (i + 0.5f) - textBounds.width() / 2f,

                    plotRect.bottom + density * 8 + textBounds.height(),

                    textPaint);

        }



        // draw horizontal dividers

        paint.setStrokeWidth(density * 0.5f);

        paint.setColor(Color.parseColor("#E8E9E9"));

        for (int i = 0; i < yLabels.size(); i++) {

            canvas.drawLine(plotRect.left, plotRect.top + yStep * i,

                    plotRect.right, plotRect.top + yStep * i, paint);

        }



        // draw vertical dividers

        for (int i = 0; i <= xLabels.size(); i++) {

            canvas.drawLine(plotRect.left + xStep * i, plotRect.bottom - 4 * density,

                    plotRect.left + xStep * i, plotRect.bottom, paint);

        }



        // draw line

        for (int i = 0; i < series.size(); i++) {

            drawSeries(canvas,

                    series.get(i).getColor(),

                    series.get(i).getPoints());

        }



    }

    private void drawSeries(Canvas canvas, @ColorInt int color, List<TrendView.DataPoint> points) {

        // A fill needs an area, so fewer than two points are skipped; this also makes the last
        // index at least 1, so endX is always set below.
        if (points == null || points.size() <= 1) {

            return;

        }



        paint.setStrokeWidth(density * 2);

        paint.setColor(color);



        float minY = plotRect.bottom;

        float startX = 0, endX = 0;

        this.path.reset();

        for (int i = 0; i < points.size(); i++) {

            float startX2 = plotRect.left + xStep * (i + 0.5f);

            // Values are fractions of the plot height: with height 400, value 0.25 lands 100px
            // above the bottom and 1 reaches the top line. minY ends as the smallest screen y, the
            // highest point, where the gradient starts.
            float startY2 = plotRect.bottom - plotRect.height() * (points.get(i).getValue());

            if (i == 0) {

                this.path.moveTo(startX2, startY2);

            } else {

                this.path.lineTo(startX2, startY2);

            }

            if (i == 0) {

                startX = startX2;

            } else if (i == points.size() - 1) {

                endX = startX2;

            }

            if (startY2 < minY) {

                minY = startY2;

            }

        }



        // The stroke is drawn before the path is extended, so only the polyline is outlined; the
        // two lineTo calls then drop to the baseline under the last and first points and close the
        // shape for the fill.
        canvas.drawPath(path, paint);



        this.path.lineTo(endX, plotRect.bottom);

        this.path.lineTo(startX, plotRect.bottom);

        path.close();



        LinearGradient mLinearGradient = new LinearGradient(0, minY, 0, plotRect.bottom, color,

                Color.parseColor("#F9F7F0"), Shader.TileMode.MIRROR);

        paint.setShader(mLinearGradient);

        paint.setStyle(Paint.Style.FILL);

        // Alpha 45 of 255 makes the fill translucent; shader, style and alpha are then put back
        // because the same paint strokes the next series and the gridlines of the next draw.
        paint.setAlpha(45);

        canvas.drawPath(path, paint);

        paint.setShader(null);

        paint.setStyle(Paint.Style.STROKE);

        paint.setAlpha(255);



    }

}
