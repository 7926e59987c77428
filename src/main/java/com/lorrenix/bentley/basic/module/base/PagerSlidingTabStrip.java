/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and keeps it in step
 * with the ViewPager through a page listener, which also forwards every event to an optional
 * delegate. Per-tab badge text and dot flags live in two arrays sized to the page count.
 * updateTabStyles rebuilds each title from the adapter, badge and dot. onDraw paints a full-width
 * underline plus an indicator that slides between tabs as the pager scrolls.
 */
package com.lorrenix.bentley.basic.module.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 跟随 ViewPager 的标签栏：每页一个标题，下划线指示当前页；标题后可带角标文字或红点
 * （适配器实现 TabBadgeProvider 时由它提供）。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * For each page, an adapter implementing this returns a BadgeTextSupplier, a DotSupplier, or
     * anything else, which is ignored; it is read only in notifyDataSetChanged.
     */
    public interface TabBadgeProvider {
        Object getBadge(int position);
    }

    public interface BadgeTextSupplier {
        CharSequence get();
    }

    public interface DotSupplier {
        boolean get();
    }

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition;
    private float currentOffset;
    private boolean shouldExpand;
    /**
     * ARGB ints; indicatorColor also colours the selected tab's text.
     */
    private int indicatorColor = 0xFFFF9933, underlineColor = 0x1A000000, dividerColor = 0x1A000000;
    /**
     * Pixel sizes set in the constructor from 2dp, 1dp and 24dp; at density 3 they are 6, 3 and 72
     * px, and at density 1.5 the underline truncates to 1 px.
     */
    private int indicatorHeight, underlineHeight, tabPadding;
    /**
     * Applied as raw pixels (COMPLEX_UNIT_PX), so 14 means 14 px, not sp.
     */
    private int textSize = 14;
    private int textColor = 0xFF373737;
    /**
     * Parallel to the tabs: index i holds the badge text and dot flag for page i; both start
     * empty, so no tab has either.
     */
    private CharSequence[] badges = new CharSequence[0];
    private boolean[] dots = new boolean[0];

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets weighted tabs share the full width, and setWillNotDraw(false) is
        // needed for a ViewGroup's onDraw to be called.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        underlineHeight = (int) density;
        tabPadding = (int) (24 * density);
    }

    /**
     * Must run before notifyDataSetChanged, which reads pager; it registers the listener and
     * builds the tabs at once.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                // While dragging, this only redraws the indicator; tab text colours change when a
                // page is selected.
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0;
                // Restyles the tabs so the newly selected tab takes indicatorColor.
                updateTabStyles();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Discards all tab views and rebuilds them. Call it after the adapter's count, titles or
     * badges change, and after setShouldExpand or setTabPaddingLeftRight, which affect only tabs
     * built afterwards.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // The arrays are reallocated only when the count changes. With an unchanged count, earlier
        // badges and dots survive unless the adapter supplies new ones; a new count clears them
        // all.
        if (badges.length != count) {
            badges = new CharSequence[count];
            dots = new boolean[count];
        }
        for (int i = 0; i < count; i++) {
            // Each supplier is read once per rebuild; later changes need setTabBadge, setTabDot or
            // another rebuild.
            Object badge = adapter instanceof TabBadgeProvider ? ((TabBadgeProvider) adapter).getBadge(i) : null;
            if (badge instanceof BadgeTextSupplier) {
                badges[i] = ((BadgeTextSupplier) badge).get();
            } else if (badge instanceof DotSupplier) {
                dots[i] = ((DotSupplier) badge).get();
            }
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            // Tapping a tab only moves the pager; restyling then follows from onPageSelected.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Expanded tabs get width 0 and weight 1, so all tabs split the width evenly;
            // otherwise each tab is as wide as its text plus padding.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Re-syncs with the pager's current page, since a rebuild may follow an adapter change.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The title is rebuilt from the adapter every time, with badge text appended directly
            // and a dot appended after a space; a null page title shows as "null".
            SpannableStringBuilder title = new SpannableStringBuilder(adapter == null ? "" : String.valueOf(adapter.getPageTitle(i)));
            if (badges[i] != null) {
                title.append(badges[i]);
            }
            if (dots[i]) {
                title.append(" ●");
            }
            tab.setText(title);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Selection is read from the pager, not from currentPosition, so colours match the
            // page the pager reports.
            tab.setTextColor(i == pager.getCurrentItem() ? indicatorColor : textColor);
        }
        invalidate();
    }

    public void setTabBadge(int position, CharSequence badge) {
        // Positions at or beyond the tab count are ignored without error, and the same holds in
        // setTabDot.
        if (position < badges.length) {
            badges[position] = badge;
            updateTabStyles();
        }
    }

    public void setTabDot(int position, boolean show) {
        if (position < dots.length) {
            dots[position] = show;
            updateTabStyles();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until tabs exist.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        // Clamped to the last tab in case currentPosition points past it after the tab count
        // shrank.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float left = current.getLeft(), right = current.getRight();
        // The indicator edges move toward the next tab by the scroll offset: with the current tab
        // at 0..100, the next at 100..220 and offset 0.25, the indicator spans 25..130.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    /**
     * Takes effect on the next restyle (page selection, badge change or rebuild), not at once;
     * setTextColor behaves the same way.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
