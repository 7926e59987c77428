/*
 * Unlike the library's adapter wrapper, which converts each position with toRealPosition before
 * calling the app's adapter, LoopAdapter passes the loop position on, so the app's adapter must do
 * that mapping itself.
 */
package com.imbryk.viewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for LoopViewPager (com.imbryk, not served by a registry): a ViewPager whose last page
 * is followed by the first again. With more than one page the adapter is asked for positions
 * 0..n+1, where 0 shows page n-1 and n+1 shows page 0 (toRealPosition maps them back); on those
 * two it jumps to the real copy. setAutoScroll(true) turns the page every few seconds.
 */
public class LoopViewPager extends ViewPager {

    private static final long AUTO_SCROLL_INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerAdapter realAdapter;
    private boolean autoScroll;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && realAdapter != null && realAdapter.getCount() > 1) {
                LoopViewPager.super.setCurrentItem(LoopViewPager.super.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && realAdapter != null && realAdapter.getCount() > 1) {
                    int position = LoopViewPager.super.getCurrentItem();
                    int count = realAdapter.getCount();
                    if (position == 0) {
                        LoopViewPager.super.setCurrentItem(count, false);
                    } else if (position == count + 1) {
                        LoopViewPager.super.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /** Page n-1 for position 0, page 0 for position n+1, else position-1. */
    public static int toRealPosition(int position, int count) {
        if (count <= 1) {
            return 0;
        }
        position = position - 1;
        if (position < 0) {
            position += count;
        } else {
            position = position % count;
        }
        return position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        realAdapter = adapter;
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        super.setCurrentItem(adapter != null && adapter.getCount() > 1 ? 1 : 0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        return realAdapter;
    }

    @Override
    public int getCurrentItem() {
        return realAdapter == null ? 0 : toRealPosition(super.getCurrentItem(), realAdapter.getCount());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(realAdapter != null && realAdapter.getCount() > 1 ? item + 1 : item, smoothScroll);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        handler.removeCallbacks(autoScrollTask);
        if (autoScroll) {
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    /** Hands the loop positions to the real adapter, which maps them with toRealPosition. */
    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter real;

        LoopAdapter(PagerAdapter real) {
            this.real = real;
        }

        @Override
        public int getCount() {
            int count = real.getCount();
            return count > 1 ? count + 2 : count;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return real.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            real.destroyItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(@NonNull android.view.View view, @NonNull Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            real.finishUpdate(container);
        }
    }
}
