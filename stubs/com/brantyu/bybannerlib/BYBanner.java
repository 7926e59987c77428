package com.brantyu.bybannerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.imbryk.viewPager.LoopViewPager;

/**
 * Stand-in for BYBanner (com.brantyu.bybannerlib, not served by a registry): a looping,
 * optionally auto-scrolling pager with a row of dots for the current page.
 */
public class BYBanner extends FrameLayout {

    private final LoopViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean indicatorVisible = true;

    public BYBanner(Context context) {
        this(context, null);
    }

    public BYBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        viewPager = new LoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        invalidate();
    }

    public void setAutoScroll(boolean autoScroll) {
        viewPager.setAutoScroll(autoScroll);
    }

    /** Shows or hides the page dots. */
    public void setIndicatorVisible(boolean visible) {
        this.indicatorVisible = visible;
        invalidate();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (!indicatorVisible || count < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density, gap = 10 * density;
        float x = (getWidth() - (count - 1) * gap) / 2f, y = getHeight() - 10 * density;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }
}
