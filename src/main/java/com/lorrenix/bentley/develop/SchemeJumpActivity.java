/*
 * Offers a page for opening web addresses through BrowserLauncher. One button opens a fixed test
 * address shown as its own label, and the jump button opens whatever is typed in the input field.
 * An empty input shows a toast instead of opening anything.
 */
package com.lorrenix.bentley.develop;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basicbiz.browser.BrowserLauncher;
import com.lorrenix.bentley.util.StringUtils;

public class SchemeJumpActivity extends AbsActivity {

    private EditText urlInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scheme_jump;
    }


    @Override
    protected void initView(Bundle inState) {
        super.initView(inState);
        setPageTitle("Web跳转测试");

        urlInput = findViewById(R.id.et_url);
        // The label and the click handler use the same address string, so the button shows exactly
        // the page it opens.
        TextView tvAddr1 = findViewById(R.id.btn_addr_1);
        tvAddr1.setText("https://b.shop.example/sellCar/show.htm?pathName=jsbridge_test");
        tvAddr1.setOnClickListener(v -> BrowserLauncher.open(this, "https://b.shop.example/sellCar/show.htm?pathName=jsbridge_test"));
        findViewById(R.id.btn_jump).setOnClickListener(v -> {
            // The text is read when the button is clicked, so edits made after initView are used;
            // StringUtils.isEmpty decides what counts as empty.
            if (StringUtils.isEmpty(urlInput.getText().toString())) {
                ToastUtils.show("请输入页面地址");
            } else {
                BrowserLauncher.open(this, urlInput.getText().toString());
            }
        });
    }
}
