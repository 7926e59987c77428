/*
 * Second step of adding an account. It collects the real name and posts an AccountAddRequest built
 * from the mobile and position extras sent by AddActivity. When a name arrives, because the number
 * already has an account, it is filled in and touch focus is turned off. Otherwise the field gets
 * the keyboard, a clear button and Enter/Done submission. A successful add closes the screen.
 */
package com.lorrenix.bentley.activity.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.request.account.AccountAddRequest;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 添加账号第二步
 *
 */
public class AddNextActivity extends AbsActivity {

    private EditText nameEdit;
    private ImageView nameDeleteView;
    /**
     * Filled in two stages: mobile and position come from the intent in initData, and realName is
     * set in submit just before sending.
     */
    private AccountAddRequest accountRequest = new AccountAddRequest();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_add_next;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViews();
        initData();
    }

    private void findViews() {
        nameEdit = (EditText) findViewById(R.id.edt_name);
        nameDeleteView = (ImageView) findViewById(R.id.view_name_delete);
    }

    private void initData() {
        setToolbarTitleRes(R.string.account_add_title);
        setRightTextRes(R.string.finish, v -> submit());
        String name = getIntent().getStringExtra("name");
        accountRequest.mobile = getIntent().getStringExtra("mobile");
        // Falls back to 3 when AddActivity sent no position, which happens when its role list was
        // empty or never loaded.
        accountRequest.position = getIntent().getIntExtra("position", 3);

        if (StringUtils.isNotBlank(name)) {
            nameEdit.setText(name);
            // Touch focus is turned off, so tapping the field does not open the keyboard for a
            // name that came from the server.
            nameEdit.setFocusableInTouchMode(false);
        } else{
            nameEdit.setOnEditorActionListener((v, actionId, event) -> {
                // Same trigger as in AddActivity: an Enter key release, or Done when no key event
                // comes with the action.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                        || (event == null && actionId == EditorInfo.IME_ACTION_DONE)) {
                    submit();
                }
                return false;
            });
            KeyboardUtils.showKeyboard(this, nameEdit);
            WidgetHelper.setupClearButton(this, nameEdit, nameDeleteView);
        }

    }


    private void submit() {
        // Trimmed, so a name made only of spaces counts as empty.
        String name = nameEdit.getText().toString().trim();

        if (StringUtils.isEmpty(name)) {
            ToastUtils.show("姓名不能为空");
        } else {
            accountRequest.realName = name;

            showLoading();
            addSubscription(AccountServices.accountApi().addAccount(accountRequest)
                    .compose(RequestTransformer.forResult(this, createRequestCallback()))
                    .subscribe(response -> {
                        hideLoading();
                        finish();
                    }));
        }
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the base onPause runs.
        KeyboardUtils.hideKeyboard(this, nameEdit);
        super.onPause();
    }

}
