/*
 * Lets the user confirm a bank card by entering the small random amount transferred to it, then
 * sends that amount for verification. createIntent stores the card id and account type as extras
 * that submitVerify later reads back. The submit button checks the amount before calling
 * submitVerify. Every call to finish, whether after a successful bind or from the delay button,
 * posts a success status through PayStatusNotifier.
 */
package com.lorrenix.bentley.pay.activity.pocket.bankBind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;
import com.lorrenix.bentley.pay.entry.domain.request.VerifyCodeRequest;
import com.lorrenix.bentley.util.StringUtils;

public class CheckBankCardActivity extends AbsActivity {
    /**
     * The extra keys here must match the ones read in submitVerify; a missing account type reads
     * back as 1 and a missing card id as 0.
     */
    public static Intent createIntent(Context context, Long bankCardId, int accountType) {
        return new Intent(context, CheckBankCardActivity.class).putExtra("bank_card_id", bankCardId).putExtra("accountType", accountType);
    }

    private EditText priceInput;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_check_bank_card;
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        super.initData(saveInstanceState);

        setToolbarTitle("验证银行卡");
        priceInput = (EditText) findView(R.id.et_price);
        findView(R.id.btn_submit).setOnClickListener((v) -> {
            // 提交审核;
            String price = priceInput.getText().toString();
            // The amount is parsed with a -1.0 fallback. A result below zero shows the toast, a
            // result above 0.5 shows the hint dialog, and anything from 0 to 0.5 is submitted, so
            // "0.3" is sent while "0.8" only opens the dialog.
            if (StringUtils.toDoubleOrDefault(price, -1.0) < 0.0) {
                ToastUtils.show("请填写收到转账随机金额");
            } else if (StringUtils.toDoubleOrDefault(price, -1.0) > 0.5) {
                DialogUtils.showMessage(this, "", getString(R.string.pay_bank_card_money_check_hint));
            } else {
                submitVerify(price);
            }
        });
        findView(R.id.btn_delay).setOnClickListener((v) -> {
            finish();
        });
    }

    private void submitVerify(String price) {
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.bankCardId = getIntent().getLongExtra("bank_card_id", 0);
        request.accountType = getIntent().getIntExtra("accountType", 1);
        request.amount = price;
        request.verifyType = 1;
        addSubscription(PayApiProvider.getPayApi()
                .verifyBankCard(request)
                .compose(RequestTransformer.transform(this, new ToastCallback()))
                .subscribe((res) -> {
                    // Only a response equal to Boolean.TRUE shows the toast and closes the screen;
                    // false or null leaves it open so the user can try again.
                    if (Boolean.TRUE.equals(res)) {
                        ToastUtils.show("绑定成功");
                        finish();
                    }
                }));
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after super.finish(), so the success status goes out on every exit through
        // finish, including the delay button.
        PayStatusNotifier.postSuccess();
    }
}
