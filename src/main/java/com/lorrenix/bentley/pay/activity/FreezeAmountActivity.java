package com.lorrenix.bentley.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.pay.PayResource;
import com.lorrenix.bentley.pay.fragment.PersonalFreezeFragment;

/**
 * Hosts a single PersonalFreezeFragment in the shared container layout. The wallet opens this screen
 * for every accountType except 1.
 */
public class FreezeAmountActivity extends AbsActivity {
    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        this.setTitleText("冻结金额");

        showFreezeFragment();
    }

    /**
     * Puts a new PersonalFreezeFragment into view_container, so the layout from getLayoutId has to
     * contain that id.
     */
    private void showFreezeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(PayResource.IdResource.view_container,
                new PersonalFreezeFragment());
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return PayResource.LayoutResource.pay_activity_container;
    }


    public static void start(Context context){
        Intent intent = new Intent(context,FreezeAmountActivity.class);
        context.startActivity(intent);
    }

}
