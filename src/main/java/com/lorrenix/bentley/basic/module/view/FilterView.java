/*
 * A hidden overlay: a translucent black backdrop with a white panel at the top that holds a
 * RecyclerView and a pack-up button. show makes the overlay visible and notifies the show
 * listener. Tapping the backdrop or the button calls dismiss, which hides it and notifies the
 * dismiss listener only if it was visible; hide closes it without notifying. The list height comes
 * either from a row count or from a ContentHeightProvider, which onMeasure queries again on every
 * measure pass. Either way the height is capped at half the screen height.
 */
package com.lorrenix.bentley.basic.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.util.DensityUtils;

/**
 * 列表上方下拉的筛选框：半透明蒙层上放一个筛选列表和“收起”按钮；点蒙层或收起即关闭。
 * 列表高度按行数（每行 44dp）或按适配器给出的高度设置，最多占屏幕高度的一半。
 */
public class FilterView extends FrameLayout {

    public interface DismissListener {
        void onDismiss();
    }

    public interface ShowListener {
        void onShow();
    }

    /** 适配器自己给出内容高度（像素） */
    public interface ContentHeightProvider {
        int getContentHeight();
    }

    private static final int ROW_HEIGHT_DP = 44;

    private final RecyclerView contentView;
    private final TextView packUpButton;
    private DismissListener dismissListener;
    private ShowListener showListener;
    private ContentHeightProvider heightProvider;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 0x66 makes the backdrop about 40% opaque black.
        setBackgroundColor(0x66000000);
        setVisibility(GONE);
        setOnClickListener(v -> dismiss());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        // The panel consumes its own taps, so taps inside it do not reach the backdrop's dismiss
        // listener.
        panel.setClickable(true);
        contentView = new RecyclerView(context);
        contentView.setLayoutManager(new LinearLayoutManager(context));
        panel.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        packUpButton = new TextView(context);
        packUpButton.setText(R.string.filter_pack_up);
        packUpButton.setGravity(Gravity.CENTER);
        packUpButton.setOnClickListener(v -> dismiss());
        // The button is one row high, the same 44dp used for list rows.
        panel.addView(packUpButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(ROW_HEIGHT_DP)));
        // The panel wraps its content at the top; the rest of the frame is backdrop that dismisses
        // on tap.
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public RecyclerView getContentView() {
        return contentView;
    }

    /** 收起并清空列表 */
    public void init() {
        // Removing the adapter empties the list.
        contentView.setAdapter(null);
        setVisibility(GONE);
    }

    public void hidePackUpButton() {
        packUpButton.setVisibility(GONE);
    }

    private void setContentHeight(int height) {
        // These are the list's own layout params, so only the list's height changes and the button
        // keeps its row.
        contentView.getLayoutParams().height = limited(height);
        contentView.requestLayout();
    }

    private int limited(int height) {
        // For example, on a 1920px-high screen any request above 960px becomes 960.
        return Math.min(height, getResources().getDisplayMetrics().heightPixels / 2);
    }

    /** 按行数设高度 */
    public void setMaxContentView(int rows) {
        // Clearing the provider stops onMeasure from overriding the fixed row-based height.
        heightProvider = null;
        setContentHeight(rows * DensityUtils.dpToPx(ROW_HEIGHT_DP));
    }

    /** 按适配器给出的高度设置；适配器的数据常在此后才填入，所以每次测量时再取一次 */
    public void setPlanHeight(ContentHeightProvider provider) {
        heightProvider = provider;
        setContentHeight(provider.getContentHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightProvider != null) {
            // The height is set before super.onMeasure, so the same pass measures the list at it.
            // Data filled in after setPlanHeight is therefore picked up on the next layout.
            contentView.getLayoutParams().height = limited(heightProvider.getContentHeight());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Same as setDismissListener.
     */
    public void setDisMissListener(DismissListener listener) {
        setDismissListener(listener);
    }

    public void setShowListener(ShowListener listener) {
        this.showListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        if (showListener != null) {
            showListener.onShow();
        }
    }

    /** 关闭并通知 */
    public void dismiss() {
        // The visibility check means repeated calls notify the listener only once per show.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    /** 只关闭，不通知 */
    public void hide() {
        setVisibility(GONE);
    }
}
