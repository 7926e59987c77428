/*
 * Lets the user choose a personal (type 0) or company (type 1) bank account and opens
 * BankEditorActivity with that type and payId. When the account-status flag is true, the personal
 * option is hidden and a tip is shown, leaving only the company option. payId and the flag come
 * from saved state if there is any, otherwise from the intent, and both are saved again on
 * recreation.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.pay.R;

public class BankTypeActivity extends AbsActivity {

  private View personalItem;
  private TextView tipsView;

  private String payId;

  private boolean accountStatus;

  @Override
  protected int getLayoutId() {
    return R.layout.pay_activity_bank_type;
  }

  @Override
  protected void initViews() {
    personalItem = findView(R.id.item_choose1);
    tipsView = findView(R.id.tips);
    personalItem.setOnClickListener(view -> onPersonalClick(view));
    findView(R.id.item_choose2).setOnClickListener(view -> onCompanyClick(view));
  }

  private void onPersonalClick(View view) {
    openEditor(0);
  }
  private void onCompanyClick(View view) {
    openEditor(1);
  }

  private void openEditor(int type) {
    BankEditorActivity.startWithPayId(this, type, payId);
    // Finishing here means going back from the editor skips this chooser.
    finish();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    setToolbarTitle("银行账户类型");
    if (savedInstanceState != null) {
      payId = savedInstanceState.getString("payId");
      accountStatus = savedInstanceState.getBoolean("bank_type_status");
    } else {
      payId = getIntent().getStringExtra("payId");
      accountStatus = getIntent().getBooleanExtra("bank_type_status", false);
    }

    // A true flag removes the personal choice and shows the tips view; false leaves the layout as
    // it is.
    if (accountStatus) {
      personalItem.setVisibility(View.GONE);
      tipsView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("payId", payId);
    outState.putBoolean("bank_type_status", accountStatus);
  }
}
