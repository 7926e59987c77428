/*
 * Fills in the add form's request, then sets bankCardId from the arguments: null when there are no
 * arguments, 0 when the key is missing.
 */
package com.lorrenix.bentley.pay.fragment;

import com.lorrenix.bentley.pay.data.model.request.BankCardSaveRequest;

/**
 * 编辑个人银行卡: 卡id来自 "edit_bank_card_id"
 */
public class EditBankCardFragment extends AddBankCardFragment {
    @Override
    protected void fillRequest(BankCardSaveRequest request) {
        super.fillRequest(request);
        request.bankCardId = getArguments() == null ? null : getArguments().getLong("edit_bank_card_id");
    }
}
