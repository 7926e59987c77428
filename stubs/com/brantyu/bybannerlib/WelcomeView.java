package com.brantyu.bybannerlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for bybannerlib's WelcomeView (no registry serves bybannerlib): the welcome pages in a
 * ViewPager with a skip button over them.
 */
public class WelcomeView extends FrameLayout {

    private final ViewPager pager;
    private OnSkipListener onSkipListener;

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setPadding(32, 16, 32, 16);
        skip.setOnClickListener(v -> {
            if (onSkipListener != null) {
                onSkipListener.onSkip();
            }
        });
        addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
    }

    public void setOnSkipListener(OnSkipListener listener) {
        onSkipListener = listener;
    }

    public interface OnSkipListener {
        void onSkip();
    }
}
