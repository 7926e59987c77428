/*
 * Hosts one of four bank card form fragments, chosen by the "type_bank" extra, and forwards the
 * toolbar's next-step button to that fragment's submit. The launch extras are passed to the
 * fragment unchanged as its arguments. They include a pay id or a card id, depending on which
 * start method was used.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.fragment.AddBankCardFragment;
import com.lorrenix.bentley.pay.fragment.AddCorporateBankCardFragment;
import com.lorrenix.bentley.pay.fragment.BankCardFragment;
import com.lorrenix.bentley.pay.fragment.EditBankCardFragment;
import com.lorrenix.bentley.pay.fragment.EditCorporateBankCardFragment;

public class BankEditorActivity extends AbsActivity {

    /**
     * The fragment picked in initData; next-step clicks are sent to it.
     */
    private BankCardFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.include_frame_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra selects 0, the add-personal-card form.
        int bankCardType = getIntent().getIntExtra("type_bank", 0);
        setRightButton(R.string.common_next_step, this::onNextClick);
        FragmentTransaction fManager = getSupportFragmentManager().beginTransaction();
        // Each type sets the title, soft-input mode and fragment together. Personal forms resize
        // the window for the keyboard; corporate forms pan it instead. Types 0 and 1 add a card;
        // types 2 and 3 edit one.
        switch (bankCardType) {
            case 0:
                setPageTitle("添加银行卡");
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                fragment = new AddBankCardFragment();
                break;
            case 1:
                setPageTitle("添加对公银行卡");
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                fragment = new AddCorporateBankCardFragment();
                break;
            case 2:
                setPageTitle("编辑银行卡");
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                fragment = new EditBankCardFragment();
                break;
            case 3:
                setPageTitle("编辑对公银行卡");
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                fragment = new EditCorporateBankCardFragment();
                break;
        }
        // All intent extras, such as payId or edit_bank_card_id, become the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        fManager.replace(R.id.frame_layout, fragment).commit();
    }

    private void onNextClick(View v) {
        submitFragment();
    }

    private void submitFragment() {
        // Guards the button in case no fragment was set.
        if (fragment != null) {
            fragment.submit();
        }
    }

    /**
     * @param type          0-个人银行卡，1-对公银行卡，3-对公编辑
     */
    public static void startWithPayId(Context context, int type, String certificateId) {
        // Only the type and "payId" are set, so the fragment receives no card id.
        Intent intent = new Intent(context, BankEditorActivity.class);
        intent.putExtra("type_bank", type);
        intent.putExtra("payId", certificateId);
        context.startActivity(intent);
    }

    /**
     * @param type      0-个人银行卡，1-对公银行卡，2-个人编辑，3-对公编辑
     * @param bankCardId  银行卡id
     */
    public static void startWithCardId(Context context, int type, long bankCardId) {
        // Puts the card id under "edit_bank_card_id", which reaches the fragment through its
        // arguments.
        Intent intent = new Intent(context, BankEditorActivity.class);
        intent.putExtra("type_bank", type);
        intent.putExtra("edit_bank_card_id", bankCardId);
        context.startActivity(intent);
    }
}
