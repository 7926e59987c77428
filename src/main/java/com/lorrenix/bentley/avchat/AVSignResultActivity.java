/*
 * Shows the end state of a video face-sign session. The icon, title and button label come from the
 * extras that newIntent sets, and the button acts like the back key. AVSignChatActivity opens this
 * screen on join errors and when the other side hangs up.
 */
package com.lorrenix.bentley.avchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.StatusBarUtils;

public class AVSignResultActivity extends BaseFragmentActivity {

    private ImageView iconView;
    private TextView titleView;
    private TextView buttonView;

    /**
     * The keys "icon", "title" and "button" must match those read in initViews.
     */
    public static Intent newIntent(Context context, @DrawableRes int icon, String title, String button) {
        Intent intent = new Intent(context, AVSignResultActivity.class);
        intent.putExtra("icon", icon);
        intent.putExtra("title", title);
        intent.putExtra("button", button);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_sign_result);

        initViews();
    }

    private void initViews() {
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK);
        }

        iconView = (ImageView) findViewById(R.id.iv_av_hint);
        titleView = (TextView) findViewById(R.id.tv_av_hint);
        buttonView = (TextView) findViewById(R.id.btn_av_hint);

        Intent intent = getIntent();

        // A missing icon extra falls back to 0, and a missing title or button gives null text.
        int icon = intent.getIntExtra("icon", 0);
        String title = intent.getStringExtra("title");
        String button = intent.getStringExtra("button");

        iconView.setImageResource(icon);
        titleView.setText(title);
        buttonView.setText(button);
        // The button delegates to onBackPressed, so leaving follows the activity's normal back
        // handling.
        buttonView.setOnClickListener(v -> onBackPressed());
    }
}
