/*
 * Shows a read-only summary of a submitted withdrawal, taken from the PayChannelAccount passed as
 * "pick_result", with the name row labelled for the personal or company account type. The confirm
 * button and the back key both go through onSureClick.
 */
package com.lorrenix.bentley.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.entry.domain.pay.PayChannelAccount;
import com.lorrenix.bentley.pay.PayResource.IdResource;
import com.lorrenix.bentley.pay.PayResource.LayoutResource;
import com.lorrenix.bentley.pay.payment.PayPlaceholder;

/**
 * Shows the submitted pickResult. Confirming posts PayPlaceholder, which also closes
 * BalancePickActivity.
 */
public class BalancePickResultActivity extends AbsActivity {
    TextView channelText;
    ImageView channelIcon;
    TextView amountText;
    TextView nameText;
    TextView numberText;
    TextView accountTypeText;

    public void onSureClick() {
        RxBus.getInstance().post(new PayPlaceholder());

        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitleText("提取");

        bindViews();

        fillResult();
    }

    private void bindViews() {
        channelText = (TextView) findView(IdResource.tv_channel);
        channelIcon = (ImageView) findView(IdResource.iv_channel);
        amountText = (TextView) findView(IdResource.tv_amount);
        nameText = (TextView) findView(IdResource.tv_name);
        numberText = (TextView) findView(IdResource.tv_number);
        accountTypeText = (TextView) findView(IdResource.tv_accountType);

        findView(IdResource.btn_sure)
                .setOnClickListener(view -> onSureClick());
    }

    private void fillResult() {
        // The extra is read back as a Serializable, matching the putExtra call in start().
        PayChannelAccount result = (PayChannelAccount) getIntent().getSerializableExtra("pick_result");
        // Without the extra, the views keep their contents from the layout.
        if (result == null)
            return;

        channelText.setText(result.channelName);
        nameText.setText(result.personName);
        amountText.setText(result.amount);
        numberText.setText(result.accountNumber);

        ImageLoader.load(this, result.channelIcon, channelIcon);

        // pickType 2 shows the person's name; any other value shows the company name, matching the
        // labels on the form.
        if (result.pickType == 2) {
            accountTypeText.setText("姓\u3000\u3000名");
            nameText.setText(result.personName);
        } else {
            accountTypeText.setText("公司名称");
            nameText.setText(result.companyName);
        }
    }

    public static void start(Context context, PayChannelAccount result) {
        Intent intent = new Intent(context, BalancePickResultActivity.class);
        intent.putExtra("pick_result", result);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back acts like confirm, so the form screen is closed instead of being returned to.
        onSureClick();
    }

    @Override
    protected int getLayoutId() {
        return LayoutResource.pay_activity_balance_pick_result;
    }
}
