/*
 * Edits one profile field, either the company name or the email address, chosen by the title
 * passed in the launching intent. The title extra labels both the toolbar and the field, and a
 * value extra prefills the editor. The toolbar's finish action validates the trimmed text and
 * sends it through updateUserInfo. On success it hands the text back to the caller with RESULT_OK.
 */
package com.lorrenix.bentley.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.request.account.CompanyInfoRequest;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.util.StringUtils;

public class ModifyInfoActivity extends AbsActivity {

    private TextView nameText;
    private EditText valueEdit;
    private ImageView clearButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_info;
    }

    private void findViews() {
        nameText = (TextView) findViewById(R.id.info_name);
        valueEdit = (EditText) findViewById(R.id.info_value);
        clearButton = (ImageView) findViewById(R.id.btn_delete);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        findViews();

        Intent intent = getIntent();
        // Without an intent, no title is set and the editor starts empty.
        if (null != intent) {
            setToolbarTitle(intent.getStringExtra("title_name"));
            nameText.setText(intent.getStringExtra("title_name"));
            String value = intent.getStringExtra("value");
            if (value != null) {
                valueEdit.setText(value);
                // This puts the cursor at the end of the prefilled text.
                valueEdit.setSelection(valueEdit.length());
            }
        }

        // The soft keyboard stays shown when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        WidgetHelper.setupClearButton(this, valueEdit, clearButton);


        setRightTextColor(R.color.orange_FF8903);
        setRightTextRes(R.string.finish, view -> {
            String content = valueEdit.getText().toString().trim();
            // Empty or whitespace-only input is rejected with a toast before any request is built.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show("请输入内容");
            } else {
                CompanyInfoRequest request = new CompanyInfoRequest();
                // The field is chosen by the displayed label. Only the exact company-name title
                // sets companyName; every other title is treated as an email and must pass
                // StringUtils.isEmail first.
                if ("公司名称".equals(nameText.getText().toString())) {
                    request.companyName = content;
                } else {
                    if (!StringUtils.isEmail(content)) {
                        ToastUtils.show("邮箱地址格式错误");
                        return;
                    }
                    request.email = content;
                }
                addSubscription(AccountServices.accountApi().updateUserInfo(request)
                        .compose(RequestTransformer.apply(this, new Callback() {
                            @Override
                            public void onRefused(String code, String message) {
                                ToastUtils.show(message);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                ToastUtils.show("网络连接错误");
                            }
                        }))
                        .subscribe(result -> {
                            returnResult();
                        }));
            }
        });

    }

    /**
     * The text is returned under the email key whichever field was edited, so callers read it from
     * that key.
     */
    private void returnResult() {
        Intent data = new Intent();
        // The trimmed text is returned, matching what was sent.
        data.putExtra("email", valueEdit.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
