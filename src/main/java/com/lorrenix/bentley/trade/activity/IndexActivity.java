/*
 * When the base class reports a logged-in user through onLoggedIn, this opens the trade order list
 * and finishes itself, so Back skips this screen.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Intent;

import com.lorrenix.bentley.basicbiz.login.AbstractLoginActivity;
import com.lorrenix.bentley.entry.domain.UserInfo;

public class IndexActivity extends AbstractLoginActivity {

    @Override
    protected void onLoggedIn(UserInfo userInfo) {
        // 登录成功 进入订单列表页
        final Intent intent = new Intent(IndexActivity.this, TradeOrderListActivity.class);
        startActivity(intent);
        finish();
    }
}
