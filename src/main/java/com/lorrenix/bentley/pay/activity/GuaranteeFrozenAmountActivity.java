/*
 * Tabbed screen titled 冻结金额 with two pages, a PersonalFreezeFragment tab and a
 * GuaranteeFreezeFragment tab, built in addTabs on the AbsPagersActivity base. The wallet header
 * opens it through start when accountType is 1.
 */
package com.lorrenix.bentley.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsPagersActivity;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.pay.PayResource;
import com.lorrenix.bentley.pay.fragment.PersonalFreezeFragment;
import com.lorrenix.bentley.pay.fragment.GuaranteeFreezeFragment;

import java.util.List;

/**
 * 冻结金额和冻结保障金Activity
 */
public class GuaranteeFrozenAmountActivity extends AbsPagersActivity {
    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        this.setTitleText("冻结金额");
    }

    @Override
    protected int getLayoutId() {
        return PayResource.LayoutResource.pay_activity_author_freeze_amount;
    }

    /**
     * Each call creates new fragment instances. The personal freeze tab is added first and the
     * guarantee tab second, and 0 is returned to the base class.
     */
    @Override
    protected int addTabs(List<TabInfo> list) {
        PersonalFreezeFragment freezeFragment = new PersonalFreezeFragment();
        GuaranteeFreezeFragment guarantee = new GuaranteeFreezeFragment();
        TabInfo freezeTab = new TabInfo("冻结金额",freezeFragment);
        TabInfo guaranteeTab = new TabInfo("冻结保障金",guarantee);
        list.add(freezeTab);
        list.add(guaranteeTab);
        return 0;
    }

    public static void start(Context context){
        Intent intent = new Intent(context,GuaranteeFrozenAmountActivity.class);
        context.startActivity(intent);
    }
}
