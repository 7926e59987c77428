/*
 * Ignores the duration ViewPager asks for and always uses DURATION, so each page change animates
 * for 500 ms.
 */
package com.lorrenix.bentley.scan.motion.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * 动作页切换的滚动器：固定切换时长
 */
public class ViewPagerScroller extends Scroller {

    private static final int DURATION = 500;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
