/*
 * Shows the outcome of a finished payment from the PaymentResult passed as the "payment_result"
 * extra, and routes the toolbar back, the complete button and the system back key through
 * finishToHome(). Status 0, 1 and 2 pick the failure, success and checking icons, while the text
 * fields are filled for any non-null result.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ActivityStack;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.data.model.PaymentResult;

public class PaymentResultActivity extends AbsActivity {

    private ImageView resultIcon;
    private TextView resultHint;
    private TextView resultTitle;
    private TextView resultAmount;
    private TextView resultMethod;
    private TextView resultTime;
    private PaymentResult paymentResult;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_payment_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindViews();
        setTitleAndLeftButton("支付完成", this::onBackClick);

        // The extra may be absent, in which case fillResultViews returns early and the views keep
        // their layout contents.
        paymentResult = (PaymentResult) getIntent().getSerializableExtra("payment_result");
        fillResultViews();
    }

    private void onBackClick(View view) {
        finishToHome();
    }

    private void fillResultViews() {
        if (paymentResult == null) {
            return;
        }
        // Statuses other than 0, 1 and 2 leave the icon as the layout set it, but the text fields
        // below are still filled.
        switch (paymentResult.status) {
            case 0:
                resultIcon.setImageResource(R.drawable.pay_ic_defeate);
                break;
            case 1:
                resultIcon.setImageResource(R.drawable.pay_ic_success);
                break;
            case 2:
                resultIcon.setImageResource(R.drawable.pay_ic_checking);
                break;
            default:
                break;
        }
        resultHint.setText(paymentResult.hint);
        resultTitle.setText(paymentResult.title);
        // The amount is concatenated after the currency sign and a space, so an amount of 12.5
        // displays as "¥ 12.5".
        resultAmount.setText("¥ " + paymentResult.amount);
        resultMethod.setText(paymentResult.method);
        resultTime.setText(paymentResult.time);
    }

    private void bindViews() {
        resultIcon = (ImageView) findView(R.id.iv_payment_result);
        resultHint = (TextView) findView(R.id.tv_payment_result_hint);
        resultTitle = (TextView) findView(R.id.tv_payment_result_title);
        resultAmount = (TextView) findView(R.id.tv_payment_result_amount);
        resultMethod = (TextView) findView(R.id.tv_payment_result_method);
        resultTime = (TextView) findView(R.id.tv_payment_result_time);
        View completeButton = findView(R.id.btn_complete);

        completeButton.setOnClickListener(this::onCompleteClick);
    }

    private void onCompleteClick(View view) {
        finishToHome();
    }

    /**
     * Overriding back means the system key also posts the home event and closes the bank card
     * pages, instead of only closing this one.
     */
    @Override
    public void onBackPressed() {
        finishToHome();
    }

    /**
     * Posts a SelectionItem of type "1", then finishes every BankPayCardActivity still in the stack,
     * and finishes this page last.
     */
    private void finishToHome() {
        SelectionItem openHomeEvent = new SelectionItem();
        openHomeEvent.type = "1";
        RxBus.getInstance().post(openHomeEvent);
        for (Activity activity : ActivityStack.getStack()) {
            if (activity instanceof BankPayCardActivity) {
                activity.finish();
            }
        }
        finish();
    }
}
