/*
 * Spacer view whose height always equals the status bar height, while its width follows the
 * parent's measure spec as usual.
 */
package com.lorrenix.bentley.basic.module.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.module.util.StatusBarUtils;

/**
 * 高度与状态栏一致的占位View
 *
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为状态栏高度
        int height = StatusBarUtils.getStatusBarHeight(getContext());
        // EXACTLY overrides any layout_height from XML, such as wrap_content or a fixed dp, with
        // the height from StatusBarUtils.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
