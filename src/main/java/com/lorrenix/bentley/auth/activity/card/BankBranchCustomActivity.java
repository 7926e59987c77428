/*
 * Lets the user type a branch name by hand and returns it as a BankInfo under "bank_branch", with
 * only branchBankName set. The toolbar's right button validates the name before finishing.
 */
package com.lorrenix.bentley.auth.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.entry.domain.BankInfo;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 支行名称录入界面
 *
 */
public class BankBranchCustomActivity extends AbsActivity {
    private SingleEdit branchNameInput;

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_bank_branch_custom;
    }

    @Override
    protected void initViews() {
        super.initViews();
        branchNameInput = (SingleEdit) findView(R.id.se_bank_branch);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("其他支行");
        // Accepted names are 2 to 25 characters long. Empty input and a single character are
        // rejected with a toast, and the LengthFilter below stops typing past 25.
        setRightText("确定", v -> {
            String content = branchNameInput.getContent();
            if (StringUtils.isEmpty(content)) {
                ToastUtils.show("请输入支行名称");
            } else if (content.length() < 2) {
                ToastUtils.show("支行名称不能少于两个字");
            } else {
                // No association number is set, so the caller receives only the name.
                BankInfo bankInfo = new BankInfo();
                bankInfo.branchBankName = content;
                Intent intent = new Intent();
                intent.putExtra("bank_branch", bankInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        branchNameInput.setFilter(new InputFilter[]{new InputFilter.LengthFilter(25)});
        branchNameInput.hideKeyboard();
    }
}
