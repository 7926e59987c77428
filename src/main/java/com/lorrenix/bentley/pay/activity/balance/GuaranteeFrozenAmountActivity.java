/*
 * Shows frozen amounts as a two-tab pager: the personal frozen amount and the frozen guarantee
 * deposit. AbsPagersActivity calls getInitialPage with a list to fill, and this activity supplies
 * only the title, the layout and the tabs.
 */
package com.lorrenix.bentley.pay.activity.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsPagersActivity;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.fragment.GuaranteeFreezeFragment;
import com.lorrenix.bentley.pay.fragment.PersonalFreezeFragment;

import java.util.List;

public class GuaranteeFrozenAmountActivity extends AbsPagersActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("冻结金额");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_author_freeze_amount;
    }

    @Override
    protected int getInitialPage(List<TabInfo> tabs) {
        // Tabs appear in the order they are added: the personal freeze first, then the guarantee
        // freeze.
        PersonalFreezeFragment personalFreeze = new PersonalFreezeFragment();
        GuaranteeFreezeFragment guaranteeFreeze = new GuaranteeFreezeFragment();
        TabInfo personInfo = new TabInfo("冻结金额", personalFreeze);
        TabInfo guaranteeInfo = new TabInfo("冻结保障金", guaranteeFreeze);
        tabs.add(personInfo);
        tabs.add(guaranteeInfo);
        // 0 selects the first tab, the personal frozen amount.
        return 0;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GuaranteeFrozenAmountActivity.class);
        context.startActivity(intent);
    }

}
