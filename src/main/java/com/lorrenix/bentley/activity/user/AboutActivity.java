/*
 * Shows the about screen. onCreate inflates the layout, looks up the phone and version views,
 * wires the phone view so a tap dials the number it shows, then sets the toolbar title and a fixed
 * version label. initViews runs before any tap can happen, because callPhone reads phoneText.
 */
package com.lorrenix.bentley.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.PhoneUtils;

/**
 * 关于
 **/
public class AboutActivity extends BaseFragmentActivity {

    private TextView phoneText;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
        bindClickListeners();
        setToolbarTitleRes(R.string.setting_about);
        versionText.setText("V8.5.19");
    }

    private void initViews() {
        phoneText = (TextView) findViewById(R.id.footer_phone);
        versionText = (TextView) findViewById(R.id.vision);
    }

    /** 设置点击监听器 */
    private void bindClickListeners() {
        findViewById(R.id.footer_phone).setOnClickListener(view -> callPhone());
    }

    private void callPhone() {
        // The number is read from the view when it is tapped, so it follows whatever text the
        // layout or later code puts in footer_phone.
        PhoneUtils.dial(this, phoneText.getText().toString());
    }

}
