/*
 * Smooth scroller that brings the target item to the start edge, top or left, on both axes rather
 * than the nearest edge.
 */
package com.lorrenix.bentley.source.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopSmoothScroller extends LinearSmoothScroller {
    protected TopSmoothScroller(Context context){
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
