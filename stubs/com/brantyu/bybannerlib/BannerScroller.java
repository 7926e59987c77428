package com.brantyu.bybannerlib;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Stand-in for BYBanner's page scroller (com.brantyu.bybannerlib, not served by a registry):
 * turns a page slower than a plain ViewPager does.
 */
public class BannerScroller extends Scroller {
    private static final int DURATION = 800;

    public BannerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
