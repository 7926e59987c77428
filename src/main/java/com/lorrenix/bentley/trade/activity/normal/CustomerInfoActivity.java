/*
 * Free-text entry page for one of three custom values; custom_type picks the title and hint. The
 * right-hand toolbar action posts a Detail holding the type and the trimmed text on RxBus, then
 * closes the page.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.model.Detail;

public class CustomerInfoActivity extends AbsActivity {

    private EditText inputEdit;

    private int customType;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_customer_info;
    }

    public static Intent buildIntent(Context context, int customType) {
        Intent intent = new Intent(context, CustomerInfoActivity.class);
        intent.putExtra("custom_type", customType);
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        inputEdit = findViewById(R.id.edit_text);
        this.setupViews();
    }

    /**
     * type 1 2 3
     */
    private void setupViews() {
        // Defaults to 0. A value outside 1 to 3 matches no case, so no title or hint is set, but
        // submitting still posts a Detail with that type.
        customType = getIntent().getIntExtra("custom_type", 0);
        switch (customType) {
            case 1:
                setTitleAndLeftButton("自定义生产日期", view -> onBackPressed());
                inputEdit.setHint("请输入自定义生产日期");
                break;
            case 2:
                setTitleAndLeftButton("自定义提车时间", view -> onBackPressed());
                inputEdit.setHint("请输入自定义提车时间");
                break;
            case 3:
                setTitleAndLeftButton("自定义票证寄出时间", view -> onBackPressed());
                inputEdit.setHint("请输入自定义票证寄出时间");
                break;
        }
        setRightTextColor(R.color.orange_FF8903);
        setRightTextRes(R.string.trade_custom_info_right, v -> submitInput());
        // Asks for the soft keyboard to be shown when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void submitInput() {
        String text = inputEdit.getText().toString().trim();
        // Blank or whitespace-only input shows a toast and keeps the page open.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("输入内容不能为空");
        } else {
            Detail detail = new Detail();
            // customType carries the page type, so listeners tell the three kinds apart by this field.
            detail.customType = customType;
            detail.label = text;
            // Posted before finish, so listeners receive the value while this page is closing.
            RxBus.getInstance().post(detail);
            finish();
        }
    }
}
