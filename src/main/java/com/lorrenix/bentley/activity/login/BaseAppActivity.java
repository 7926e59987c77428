/*
 * Supplies the shared frame for the login and registration screens: a base layout with back and
 * customer-service call buttons. Each subclass's own layout from getLayoutId is inflated into the
 * container view inside it.
 */
package com.lorrenix.bentley.activity.login;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.PhoneUtils;

/**
 * 登录和注册共同的抽象基类
 */
public abstract class BaseAppActivity extends BaseFragmentActivity {
    @Override
    protected int getWindowBackgroundColor() {
        return ContextCompat.getColor(this, R.color.white);
    }

    @LayoutRes
    protected int getBaseLayoutId() {
        return R.layout.activity_base_app;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册返回和拨打电话按钮的事件处理
        setContentView(getBaseLayoutId());
        // A subclass that returns 0 gets only the base frame, with no inflated content.
        if (getLayoutId() != 0) {
            ViewGroup contentView = (ViewGroup) inflateLayout(getLayoutId());
            ViewGroup container = (ViewGroup) findView(R.id.view_container);
            container.addView(contentView);
        }
        findView(R.id.btn_back).setOnClickListener(view -> onBackPressed());
        // Dials the customer service number stored in string resources.
        findView(R.id.tv_custom_phone).setOnClickListener(view ->
                PhoneUtils.dial(this, getString(R.string.customer_mobile)));

    }

}
