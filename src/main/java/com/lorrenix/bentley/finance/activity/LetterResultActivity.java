/*
 * Confirms a submitted pick-up application and offers two exits: apply again, which opens
 * LetterApplyActivity, or view the new letter through LetterDetailActivity using the id passed as
 * "pickletterid". Both buttons close this screen.
 */
package com.lorrenix.bentley.finance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.finance.R;

/**
 * 提车申请提交成功页面
 */

public class LetterResultActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.finance_activity_letter_result;
    }


    @Override
    protected void initViews() {
        super.initViews();
        findView(R.id.btn_apply_again).setOnClickListener(v -> {
            startActivity(new Intent(LetterResultActivity.this, LetterApplyActivity.class));
            finish();
        });
        findView(R.id.btn_ensure).setOnClickListener(v -> {
            // A missing extra falls back to id 0.
            LetterDetailActivity.start(LetterResultActivity.this, getIntent().getIntExtra("pickletterid", 0));
            finish();
        });
    }

    @Override
    protected void initData(Bundle state) {
        super.initData(state);
        setTitleText("委托函申请");
    }

    public static Intent newIntent(Context packageContext, Integer id) {
        Intent intent = new Intent(packageContext, LetterResultActivity.class);
        // A null id is stored as null, and getIntExtra then returns its default of 0.
        intent.putExtra("pickletterid", id);
        return intent;
    }
}
