/*
 * Top bar that inflates its layout into itself, applies the bar background and caches the title
 * and three button TextViews. Only the title has a public setter, setTitle.
 */
package com.lorrenix.bentley.basic.module.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.R;

/**
 * 顶部导航栏
 */

public class NormalToolbarView extends FrameLayout {

    /**
     * Looked up once in initView; setTitle relies on the layout containing tv_bar_title.
     */
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView rightButton2;

    public NormalToolbarView(Context context) {
        this(context, null);
    }

    public NormalToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below must come after it.
        inflate(context, R.layout.view_normal_toolbar, this);
        setBackgroundResource(R.drawable.topbar_bg);

        titleView = (TextView) findViewById(R.id.tv_bar_title);
        leftButton = (TextView) findViewById(R.id.btn_bar_left);
        rightButton = (TextView) findViewById(R.id.btn_bar_right);
        rightButton2 = (TextView) findViewById(R.id.btn_bar_right2);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
