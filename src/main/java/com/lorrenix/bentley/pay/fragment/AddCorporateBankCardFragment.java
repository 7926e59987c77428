/*
 * Same add-bank-card form as its parent, but it reports account type 1.
 */
package com.lorrenix.bentley.pay.fragment;

/**
 * 添加对公银行卡
 */
public class AddCorporateBankCardFragment extends AddBankCardFragment {
    @Override
    protected int getAccountType() {
        return 1;
    }
}
