/*
 * Collects a personal card's holder name, number and bank from three text fields and saves them
 * through saveBankCard. submit rejects any empty field, builds the request and lets fillRequest
 * add extra fields. On success it shows a toast and closes the hosting activity. getAccountType
 * and fillRequest are protected hooks, so a subclass can change the account type or extra fields
 * without touching submit. onCreateView must run before submit, since it binds the inputs.
 */
package com.lorrenix.bentley.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiClient;
import com.lorrenix.bentley.pay.data.model.request.BankCardSaveRequest;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 添加个人银行卡
 */
public class AddBankCardFragment extends BankCardFragment {
    private EditText nameInput;
    private EditText cardNoInput;
    private EditText bankInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_fragment_bank_card, container, false);
        nameInput = view.findViewById(R.id.et_account_name);
        cardNoInput = view.findViewById(R.id.et_account_no);
        bankInput = view.findViewById(R.id.et_bank_name);
        return view;
    }

    /**
     * 0 个人, 1 对公
     */
    protected int getAccountType() {
        // Same code as AccountType.PERSONAL_ACCOUNT.getValue(); subclasses override this instead
        // of submit.
        return 0;
    }

    protected void fillRequest(BankCardSaveRequest request) {
        // If there are no arguments or no "payId" key, payId stays null.
        request.payId = getArguments() == null ? null : getArguments().getString("payId");
    }

    @Override
    public void submit() {
        // Nothing is built or sent unless all three inputs are non-empty.
        if (StringUtils.isEmpty(nameInput.getText().toString()) || StringUtils.isEmpty(cardNoInput.getText().toString())
                || StringUtils.isEmpty(bankInput.getText().toString())) {
            ToastUtils.show("请填写完整的银行卡信息");
            return;
        }
        BankCardSaveRequest request = new BankCardSaveRequest();
        request.accountType = getAccountType();
        request.accountName = nameInput.getText().toString();
        request.accountNo = cardNoInput.getText().toString();
        request.bankName = bankInput.getText().toString();
        // Runs after the base fields are set, so an override can also replace them.
        fillRequest(request);
        // The call is cold, so the request goes out only when the subscribe below runs.
        PayApiClient.getInstance().saveBankCard(request)
                .compose(RequestTransformer.forResult(getActivity(), new RequestCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showResId(R.string.common_net_error);
                    }
                }))
                .subscribe(obj -> {
                    ToastUtils.show("保存成功");
                    // The returned payload obj is never read; only success matters here.
                    getActivity().finish();
                });
    }
}
