/*
 * Draws a line chart with y labels, x labels centred in equal columns, gridlines, and for each
 * series segments joined by round dots, then a tooltip for the selected column. onTouchEvent turns
 * the finger's x into a column index in selectedIndex and redraws; draw calls drawTooltip last so
 * the box sits above the lines. Lifting the finger schedules resetSelection to clear the selection
 * three seconds later, and setData replaces the lists and drops any selection.
 */
package com.lorrenix.bentley.source.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.List;

public class TrendView extends View {

    private Paint paint;

    private TextPaint textPaint; // 用于文字绘制

    private Rect textBounds; // 用于测量文本

    private float verticalPadding; // Y轴底部预留空间

    private float horizontalPadding; // X轴左侧预留空间

    private float density;

    private RectF plotRect;// 坐标轴内容区域

    private List<String> yLabels;

    private List<String> xLabels;

    private List<Series> series;

    private float xStep; // X轴级差间隔

    private float yStep; // Y轴级差间隔

    /**
     * -1 means no column is selected; otherwise it indexes columns and, through drawTooltip, the
     * points of every series.
     */
    private int selectedIndex = -1; // 焦点Index

    private RectF selectedRect; // 焦点区域

    /**
     * Posted with a delay after the finger lifts; setting -1 and invalidating removes the tooltip
     * on the next draw.
     */
    private Runnable resetSelection = new Runnable() {
        @Override
        public void run() {
            selectedIndex = -1;
            invalidate();
        }
    };

    public void setData(List<String> xLabels, List<String> yLabels, List<Series> data) {
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        this.series = data;
        // Clearing the selection keeps an index from the old data from being used against shorter
        // new point lists.
        selectedIndex = -1;
        invalidate();
    }

    public TrendView(Context context) {
        this(context, null);
    }

    public TrendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendView(Context context, @Nullable AttributeSet attrs,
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

        selectedRect = new RectF();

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
        plotRect.left = left + horizontalPadding;
        plotRect.top = top + verticalPadding;
        plotRect.right = right;
        plotRect.bottom = bottom - verticalPadding;

        // Needs at least two y labels for a finite yStep; xStep gives one column per x label, and
        // onTouchEvent later reuses plotRect and xStep from this draw.
        yStep = plotRect.height() / (yLabels.size() - 1);
        xStep = plotRect.width() / xLabels.size();

        // draw y labels
        textPaint.setTextSize(density * 10);
        textPaint.setColor(Color.parseColor("#afafaf"));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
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
            canvas.drawText(xAxList, plotRect.left + xStep * (i + 0.5f) - textBounds.width() / 2,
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

        // draw selected
        drawTooltip(canvas);
    }

    /**
     * An empty or single-point list draws no segments; points must be non-null since it is read
     * without a check.
     */
    private void drawSeries(Canvas canvas, @ColorInt int color, List<DataPoint> points) {
        paint.setStrokeWidth(density * 2);
        paint.setColor(color);

        // draw lines
        for (int i = 0; i < points.size() - 1; i++) {
            canvas.drawLine(plotRect.left + xStep * (i + 0.5f),
                    plotRect.bottom - plotRect.height() * (points.get(i).getValue()),
                    plotRect.left + xStep * (i + 1 + 0.5f),
                    plotRect.bottom - plotRect.height() * (points.get(i + 1).getValue()),
                    paint
            );
        }

        // draw points
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(density * 8);
        paint.setColor(color);
        for (int i = 0; i < points.size(); i++) {
            float x = plotRect.left + xStep * (i + 0.5f);
            float y = plotRect.bottom - plotRect.height() * (points.get(i).getValue());
          // The four-float drawOval overload needs API 21; older devices fall back to drawPoint,
          // which with the round cap and 8dp stroke gives a dot of the same size.
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            canvas.drawOval(x - density * 4, y - density * 4,
                x + density * 4, y + density * 4,
                paint);
          }else{
            canvas.drawPoint(x, y, paint);
          }

        }
    }

    private void drawTooltip(Canvas canvas) {
        // Only the first series' length is checked, so every other series must have at least
        // selectedIndex+1 points or the get calls below throw.
        if (selectedIndex < 0 || series.size() == 0
                || selectedIndex >= series.get(0).getPoints().size()) {
            return;
        }

        float startX = plotRect.left + xStep * (selectedIndex + 0.5f);
        // draw vertical line
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#AFAFAF"));
        canvas.drawLine(startX, plotRect.top, startX, plotRect.bottom, paint);

        textPaint.setTextSize(density * 12);
        textPaint.setColor(Color.parseColor("#FFFFFF"));

        // Screen y grows downward, so maxY ends as the lowest marker and minY as the highest; they
        // anchor the box above or below the markers.
        float maxY = 0; // 不同series中，该截面最高的落点
        float minY = Float.MAX_VALUE; // 不同series中，该截面最低的落点
        float maxContentLength = 0; // 选中文字部分的最大长度

        float padding = density * 8;

        float textVerticalMargin = 4 * density;
        float selectContentGap = 12 * density;
        float rectVerticalMargin = 8 * density;
        float circleRadius = 3 * density;

        float nextLineTop = 0;
        float[] verticals = new float[series.size()];// 存储每个内容的垂直中线
        // 计算选中内容框的宽高
        nextLineTop = nextLineTop + padding;

        for (int i = 0; i < series.size(); i++) {
            DataPoint selectedPoint = series.get(i).getPoints().get(selectedIndex);

            float startY = plotRect.bottom - plotRect.height() * selectedPoint.getValue();

            if (maxY < startY) {
                maxY = startY;
            }

            if (minY > startY) {
                minY = startY;
            }

            textPaint.getTextBounds(selectedPoint.getLabel(), 0, selectedPoint.getLabel().length(), textBounds);

            if (maxContentLength < textBounds.width()) {
                maxContentLength = textBounds.width();
            }

            int height = textBounds.height();

            // verticals[i] is the centre of row i measured from the box top: after an 8dp top
            // padding, rows stack by text height with a 4dp gap between them but none after the
            // last.
            verticals[i] = nextLineTop + height / 2;

            nextLineTop += (height + (i == series.size() - 1 ? 0 : textVerticalMargin));

            paint.setColor(series.get(i).getColor());
          // A 5dp series-coloured disc with a 4dp white disc on top leaves a 1dp coloured ring
          // around the selected point.
          canvas.drawCircle(startX, startY, 5 * density, paint);

            paint.setColor(Color.parseColor("#FFFFFF"));
          canvas.drawCircle(startX, startY, 4 * density, paint);
        }

        float rectHeight = nextLineTop + padding;
        // The second padding acts as the right margin, since text starts at padding + circle
        // diameter + 4dp. At density 2 with a 60px widest label, width is 16+12+16+8+60 = 112px.
        float rectWidth = padding + circleRadius * 2 + padding + textVerticalMargin + maxContentLength;
        // 选中内容框定位
        selectedRect.left = startX + selectContentGap;
        selectedRect.right = selectedRect.left + rectWidth;

        // The box goes 12dp right of the line, and flips to 12dp on its left when it would pass
        // the view's right edge.
        if (selectedRect.right > getMeasuredWidth()) {
            selectedRect.right = startX - selectContentGap;
            selectedRect.left = selectedRect.right - rectWidth;
        }

        selectedRect.bottom = maxY - rectVerticalMargin;
        selectedRect.top = selectedRect.bottom - rectHeight;
        // The box first sits 8dp above the lowest marker; if its top would leave the view, it
        // moves 8dp below the highest marker. At density 2 with maxY 50 and height 60, the top
        // would be -26, so it flips.
        if (selectedRect.top < 0) {
            selectedRect.top = minY + rectVerticalMargin;
            selectedRect.bottom = selectedRect.top + rectHeight;
        }

        // draw content
        paint.setColor(Color.parseColor("#88000000"));

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        canvas.drawRoundRect(selectedRect, 4 * density, 4 * density, paint);
      }else{
        canvas.drawRect(selectedRect, paint);
      }


        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeightShift = -fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
        for (int i = 0; i < series.size(); i++) {
            Series item = series.get(i);
            paint.setColor(item.getColor());
            canvas.drawCircle(selectedRect.left + padding + circleRadius, selectedRect.top + verticals[i], circleRadius, paint);
            canvas.drawText(item.getPoints().get(selectedIndex).getLabel(),
                    selectedRect.left + padding + circleRadius * 2 + textVerticalMargin,
                    selectedRect.top + verticals[i] + fontHeightShift,
                    textPaint);
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int touchIndex = -1;
        // The strict bounds leave touches outside the plot, and any touch before the first draw
        // while plotRect is empty, at -1, which hides the tooltip. With left 105 and xStep 100, x
        // 260 gives (260-105)/100 truncated to column 1.
        if (event.getX() > plotRect.left && event.getX() < plotRect.right) {
            touchIndex = (int) ((event.getX() - plotRect.left) / xStep);
        }

        if (selectedIndex != touchIndex) {
            selectedIndex = touchIndex;
            invalidate();
        }

        // A new press cancels a pending reset so the selection is not cleared mid-gesture; UP or
        // CANCEL replaces any pending reset with a fresh 3000ms one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(resetSelection);
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(resetSelection);
            postDelayed(resetSelection, 3000);
        }

        // Returning true for every event, ACTION_DOWN included, keeps the following MOVE events
        // coming, so dragging moves the selection between columns.
        return true;
    }

    /**
     * One line of the chart: its points in column order and the colour used for its line, dots and
     * tooltip marker.
     */
    public interface Series {
        List<DataPoint> getPoints();

        int getColor();
    }

    /**
     * getValue is drawn as a fraction of the plot height, 0 on the bottom line and 1 on the top;
     * getLabel is shown only in TrendView's tooltip.
     */
    public interface DataPoint {
        String getLabel();

        float getValue();
    }

}
