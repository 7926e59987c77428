package com.brantyu.bybannerlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for BYBanner's welcome pages (com.brantyu.bybannerlib, not served by a registry): a
 * background image, the guide pages in a pager and a skip button that calls the skip listener.
 */
public class WelcomeView extends FrameLayout {

    public interface OnSkipListener {
        void onSkip();
    }

    private final ImageView imageView;
    private final ViewPager viewPager;
    private OnSkipListener onSkipListener;

    public WelcomeView(Context context) {
        this(context, null);
    }

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        skip.setPadding(padding, padding / 2, padding, padding / 2);
        skip.setOnClickListener(v -> {
            if (onSkipListener != null) {
                onSkipListener.onSkip();
            }
        });
        addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setOnSkipListener(OnSkipListener listener) {
        this.onSkipListener = listener;
    }
}
