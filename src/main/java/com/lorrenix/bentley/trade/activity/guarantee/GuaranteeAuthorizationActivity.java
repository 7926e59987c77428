/*
 * Two-tab pager of GuaranteeMSFragment lists for staff who are authorized and not authorized to
 * use the guarantee deposit, opened through start.
 */
package com.lorrenix.bentley.trade.activity.guarantee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsPagersActivity;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.fragment.GuaranteeMSFragment;

import java.util.List;

/**
 * 授权员工使用保障金 界面
 */
public class GuaranteeAuthorizationActivity extends AbsPagersActivity {
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle("授权员工使用保障金");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_guarantee_authorization;
    }

    /**
     * Fills the supplied tab list: the authorized tab uses fragment type 1 at position 0 and the
     * unauthorized tab type 0 at position 1, and returning 0 opens the first tab.
     */
    @Override
    protected int getInitialPage(List<TabInfo> tabs) {
        final GuaranteeMSFragment fragment = GuaranteeMSFragment.newInstance(1);
        final GuaranteeMSFragment fragment2 = GuaranteeMSFragment.newInstance(0);
        fragment.setPosition(0);
        fragment2.setPosition(1);
        final TabInfo tab1 = new TabInfo("已授权员工", fragment);
        final TabInfo tab2 = new TabInfo("未授权员工", fragment2);
        tabs.add(tab1);
        tabs.add(tab2);
        return 0;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuaranteeAuthorizationActivity.class));
    }
}
