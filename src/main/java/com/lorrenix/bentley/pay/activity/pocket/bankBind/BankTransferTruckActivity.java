/*
 * Shows the card about to be verified by small transfer: its logo, bank name, masked number and a
 * coloured card background. Continue opens BankTransferCheckActivity with this card and closes
 * this screen; cancel just closes it.
 */
package com.lorrenix.bentley.pay.activity.pocket.bankBind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.transfer.bank.BankCard;
import com.lorrenix.bentley.util.StringUtils;

import java.util.regex.Pattern;

/**
 * 银行卡转账
 */
public class BankTransferTruckActivity extends AbsActivity {


    private View cardView;
    private ImageView logoView;
    private TextView bankNameView;
    private TextView cardNoView;
    private View continueButton;
    private View cancelButton;

    private BankCard bankCard;
    private int accountType;

    public static Intent createIntent(Context context, BankCard bankCard, int accountType) {
        return new Intent(context, BankTransferTruckActivity.class)
                .putExtra("bank_card_info", bankCard)
                .putExtra("accountType", accountType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_bank_transfer_truck;
    }

    @Override
    protected void initViews() {
        super.initViews();
        cardView = findViewById(R.id.view_card);
        logoView = (ImageView) findViewById(R.id.iv_icon);
        bankNameView = (TextView) findViewById(R.id.tv_bank);
        cardNoView = (TextView) findViewById(R.id.tv_card);
        continueButton = findViewById(R.id.btn_continue);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("验证银行卡");
        bankCard = (BankCard) getIntent().getSerializableExtra("bank_card_info");
        // Defaults to account type 1 when the extra is missing.
        accountType = getIntent().getIntExtra("accountType", 1);
        ImageLoader2.load(this, bankCard.logo, logoView);
        bankNameView.setText(bankCard.bankName);
        // Spaces are removed before measuring the number. When more than four characters remain,
        // only the last four are shown after masks, so "1234 5678 9012" shows "9012"; shorter
        // numbers are shown exactly as stored.
        if (bankCard.accountNo.replaceAll(" ", "").length() > 4) {
            cardNoView.setText(String.format("****      ****      ****      %s", bankCard.accountNo.replaceAll(" ", "").substring(bankCard.accountNo.replaceAll(" ", "").length() - 4)));
        } else {
            cardNoView.setText(bankCard.accountNo);
        }
        GradientDrawable drawable = new GradientDrawable();
        // Only an exact #RRGGBB value is used, which keeps malformed strings away from
        // Color.parseColor; anything else falls back to the default colour.
        if (StringUtils.isNotBlank(bankCard.bgColor) && Pattern.matches("#[0-9a-fA-F]{6}", bankCard.bgColor)) {
            drawable.setColor(Color.parseColor(bankCard.bgColor));
        } else {
            drawable.setColor(Color.parseColor("#FF9933"));
        }
        // The 6 dp corner radius is converted to pixels, because GradientDrawable takes its radius
        // in pixels.
        drawable.setCornerRadius(DensityUtils.dpToPx(6.0F));
        cardView.setBackground(drawable);

        continueButton.setOnClickListener(v -> {
            // This screen finishes after launching the check screen, so backing out of the check
            // screen skips it.
            startActivity(BankTransferCheckActivity.createIntent(this, bankCard, bankCard.cardId, accountType, bankCard.phone));
            finish();
        });
        cancelButton.setOnClickListener(v -> {
            finish();
        });
    }
}
