/*
 * Clips an ImageView's drawing to a rounded rectangle with one radius for all four corners. The
 * radius comes from the radius styleable attribute, defaulting to about 2dp in pixels. onMeasure
 * rebuilds the clip path at the measured size, and onDraw applies it before the image is drawn.
 */
package com.lorrenix.bentley.basic.module.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorrenix.bentley.basic.R;

/**
 * 直角转圆角【仅支持四角大小一致】
 * 支持xml的inflate
 */
public class RoundedRectangleImageView extends AppCompatImageView {
  private float radius;
  private Path clipPath;
  private RectF rect;


  public RoundedRectangleImageView(Context context) {
    super(context);
    initAttrs(context, null);
  }

  public RoundedRectangleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // 初始化属性
    initAttrs(context, attrs);
  }

  public RoundedRectangleImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // 初始化属性
    initAttrs(context, attrs);
  }

  /**
   * 初始化属性的方法
   */
  private void initAttrs(Context context, AttributeSet attrs) {
    // 2dp
    double DEFAULT_RADIUS = context.getResources().getDisplayMetrics().density * 2 + 0.5;
    // Example at density 3: 3 * 2 + 0.5 = 6.5, truncated to 6px when no radius attribute is given.
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.RoundedRectangleImageView);
    radius = typedArray.getDimensionPixelSize(R.styleable.RoundedRectangleImageView_radius,
        (int) DEFAULT_RADIUS);
    // The TypedArray is returned to the system here and must not be read after this.
    typedArray.recycle();
    clipPath = new Path();
    rect = new RectF();

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The path depends on the measured size, so it is rebuilt on every measure rather than once in
    // initAttrs.
    rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    // 只保留当前尺寸的圆角矩形
    clipPath.reset();
    clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The clip applies only to what onDraw draws; the background is drawn before onDraw and is not
    // cut to the path.
    canvas.clipPath(clipPath);
    super.onDraw(canvas);
  }
}
