/*
 * Both touch entry points check one flag before deferring to ViewPager, so turning viewTouchMode
 * on disables swiping while programmatic paging keeps working.
 */
package com.lorrenix.bentley.basic.module.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that can stop taking swipes (setViewTouchMode(true)); pages then change only through
 * setCurrentItem.
 */
public class ViewPagerCompat extends ViewPager {
    private boolean viewTouchMode = false;

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewTouchMode(boolean viewTouchMode) {
        this.viewTouchMode = viewTouchMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets child views keep every touch instead of the pager taking over a
        // drag.
        return !viewTouchMode && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager does not consume the event, which then passes back up to
        // its parent.
        return !viewTouchMode && super.onTouchEvent(ev);
    }
}
