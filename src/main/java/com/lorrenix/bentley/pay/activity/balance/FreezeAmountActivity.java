/*
 * Hosts PersonalFreezeFragment inside the generic container layout under the frozen-amount title.
 * The fragment is attached once initData has set the title.
 */
package com.lorrenix.bentley.pay.activity.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.fragment.PersonalFreezeFragment;

public class FreezeAmountActivity extends AbsActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("冻结金额");
        showFreezeFragment();
    }

    private void showFreezeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so the container holds only this fragment even if another one
        // already occupies it.
        ft.replace(R.id.view_container, new PersonalFreezeFragment());
        ft.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_container;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FreezeAmountActivity.class));
    }

}
