/*
 * The edit form for a card of account type 1; it keeps the parent's card id handling.
 */
package com.lorrenix.bentley.pay.fragment;

/**
 * 编辑对公银行卡
 */
public class EditCorporateBankCardFragment extends EditBankCardFragment {
    @Override
    protected int getAccountType() {
        return 1;
    }
}
