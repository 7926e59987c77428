/*
 * Takes one free-text value for the field chosen by the "custom_type" extra: 1 is production date,
 * 2 is pick-up time and 3 is ticket dispatch time, and each sets its own title and hint. The right
 * menu calls submit. Submit posts a ModifyFieldEvent with the trimmed text and that type on the
 * EventBus, then closes, so subscribers can tell from the type which field to update.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.EventBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.event.ModifyFieldEvent;

public class CustomInfoActivity extends AbsActivity {

  private int customType;
  private EditText inputEdit;

  @Override
  protected int getLayoutId() {
    return R.layout.trade_activity_custom_info;
  }

  /**
   * Callers should pass 1, 2 or 3; any other value gets neither a title nor a hint.
   */
  public static Intent createIntent(Context context, int customType) {
    Intent intent = new Intent(context, CustomInfoActivity.class);
    intent.putExtra("custom_type", customType);
    return intent;
  }

  @Override
  protected void onInit(Bundle savedInstanceState) {
    super.onInit(savedInstanceState);
    inputEdit = (EditText) findViewById(R.id.edit_text);
    setupView();
  }

  private void setupView() {
    // A missing extra gives 0, which matches no case, yet the menu still works and posts type 0.
    customType = getIntent().getIntExtra("custom_type", 0);
    switch (customType) {
      case 1:
        initToolbar("自定义生产日期", new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            CustomInfoActivity.this.onBackPressed();
          }
        });
        inputEdit.setHint("请输入自定义生产日期");
        break;
      case 2:
        initToolbar("自定义提车时间", new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            CustomInfoActivity.this.onBackPressed();
          }
        });
        inputEdit.setHint("请输入自定义提车时间");
        break;
      case 3:
        initToolbar("自定义票证寄出时间", new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            CustomInfoActivity.this.onBackPressed();
          }
        });
        inputEdit.setHint("请输入自定义票证寄出时间");
        break;
    }

    setMenuTextColor(R.color.orange_FF8903);
    setRightMenu(R.string.trade_custom_info_right, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submit();
      }
    });

    // Keeps the soft keyboard shown as soon as the screen opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  public void submit() {

    // Whitespace-only input trims to empty and is rejected with a toast, leaving the screen open.
    String content = inputEdit.getText().toString().trim();
    if (TextUtils.isEmpty(content)) {
      ToastUtils.show("输入内容不能为空");
      return;
    }
    ModifyFieldEvent modifyFieldEvent = new ModifyFieldEvent();
    modifyFieldEvent.type = customType;
    modifyFieldEvent.content = content;
    EventBus.getInstance().post(modifyFieldEvent);

    finish();
  }
}
