/*
 * Confirms a submitted withdrawal. It reads the PayChannelAccount from the "pick_result" extra and
 * shows the amount, the account number, and either the personal or the company name. Confirming or
 * pressing back posts a PayPlaceholder on RxBus, which BalancePickActivity listens for to finish
 * itself, and then finishes this screen.
 */
package com.lorrenix.bentley.pay.activity.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.entry.domain.pay.PayChannelAccount;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.payment.PayPlaceholder;

public class BalancePickResultActivity extends AbsActivity {

    TextView tvAmount;
    TextView tvName;
    TextView tvNumber;
    TextView tvAccountType;

    public void onSureClick() {
        // Posting before finish lets the withdrawal form close itself along with this screen.
        RxBus.getInstance().post(new PayPlaceholder());
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("提取");
        bindViews();
        fillResult();
    }

    private void bindViews() {
        tvAmount = (TextView) findView(R.id.tv_amount);
        tvName = (TextView) findView(R.id.tv_name);
        tvNumber = (TextView) findView(R.id.tv_number);
        tvAccountType = (TextView) findView(R.id.tv_accountType);
        findView(R.id.btn_sure).setOnClickListener(v -> onSureClick());
    }
    private void fillResult() {
        PayChannelAccount account = (PayChannelAccount) getIntent().
                getSerializableExtra("pick_result");
        // If the extra is missing, every field keeps its layout text.
        if (account != null) {
            tvName.setText(account.realName);
            tvAmount.setText(account.amount);
            tvNumber.setText(account.channelAccount);
            // 2 is the personal type used by BalancePickActivity; any other value shows the
            // company label and corpName.
            if (account.accountType == 2) {
                tvAccountType.setText("姓　　名");
                tvName.setText(account.realName);
            } else {
                tvAccountType.setText("公司名称");
                tvName.setText(account.corpName);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_balance_pick_result;
    }

    public static void start(Context context,PayChannelAccount account){
        Intent intent = new Intent(context,BalancePickResultActivity.class);
        intent.putExtra("pick_result", account);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        onSureClick();
    }
}
