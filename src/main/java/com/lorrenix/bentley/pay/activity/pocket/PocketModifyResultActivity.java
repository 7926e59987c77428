/*
 * Success screen shown after a pocket operation. start builds a Serializable ResultData from an
 * operation type code and passes it in the "result_data" extra. initData reads it back into the
 * title and two text views. Leaving the screen by back or by the confirm button posts a success
 * status through PayStatusNotifier.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;

import java.io.Serializable;

public class PocketModifyResultActivity extends AbsActivity {

    public static Intent createIntent(Context context, ResultData data) {
        Intent intent = new Intent(context, PocketModifyResultActivity.class);
        intent.putExtra("result_data", data);
        return intent;
    }

    /**
     * Result of the SMS-code screen by its type: 1 pay, 2 withdraw, 3 bind card, 4 transfer.
     */
    public static void start(Context context, int type) {
        ResultData data = new ResultData();
        // Types 1, 2 and 3 have their own titles. Any other value, such as 4 or 0, gets the
        // transfer title.
        data.title = type == 1 ? "支付成功" : type == 2 ? "提现成功" : type == 3 ? "绑卡成功" : "转账成功";
        // Only type 2 gets the withdraw-specific message.
        data.successMsg = type == 2 ? "提现申请已提交" : "提交成功";
        data.successMemo = "等待银行处理";
        context.startActivity(createIntent(context, data));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The extra is expected to come from createIntent, because the fields are read with no
        // null check.
        ResultData data = (ResultData) getIntent().getSerializableExtra("result_data");
        TextView msgView = (TextView) findView(R.id.tv_success_msg);
        TextView memoView = (TextView) findView(R.id.tv_success_memo);

        setToolbarTitle(data.title);
        memoView.setText(data.successMemo);
        msgView.setText(data.successMsg);
        // The confirm button goes through onBackPressed, so it also posts the success status.
        findView(R.id.btn_sure).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PayStatusNotifier.postSuccess();
    }

    /**
     * Serializable so it can travel as a single intent extra.
     */
    public static class ResultData implements Serializable {
        public String title;
        public String successMemo;
        public String successMsg;
    }

}
