/*
 * First step of adding an account. It loads the role list into a recycler, checks the typed mobile
 * number, asks the server whether an account already exists for it, and then opens AddNextActivity
 * with the number, any existing real name and the code of the selected role. initData finds the
 * views and builds the adapter before onReload runs, because the reload callback writes into
 * roleAdapter. roleList is filled by onReload and read by gotoNextPage, which looks up the
 * selected row's code in it.
 */
package com.lorrenix.bentley.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.account.model.ErrorInfo;
import com.lorrenix.bentley.request.account.AccountMobileRequest;
import com.lorrenix.bentley.adapter.ChooseRoleAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.List;

/**
 * 添加账号
 *
 */
public class AddActivity extends AbsActivity {

    /**
     * Right-side text view (right_txt). It is hidden while the role list is loading and shown
     * again once the request succeeds.
     */
    private TextView titleView;
    private EditText mobileEdit;
    private ImageView mobileDeleteView;
    private RecyclerView roleRecycler;
    private ChooseRoleAdapter roleAdapter;
    /**
     * Roles from the last successful load. It stays null when the server returns an empty list,
     * and in that case gotoNextPage sends no position extra.
     */
    private List<ErrorInfo> roleList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_add;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Order matters: the views and the adapter must exist before onReload, whose success
        // handler touches titleView and roleAdapter.
        findViews();
        initListeners();
        onReload();
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.right_txt);
        mobileEdit = (EditText) findViewById(R.id.edt_mobile);
        mobileDeleteView = (ImageView) findViewById(R.id.view_mobile_delete);
        roleRecycler = (RecyclerView) findViewById(R.id.rv_chosen_role);
    }

    private void initListeners() {
        setToolbarTitleRes(R.string.account_add_title);
        setRightTextRes(R.string.common_next_step, v -> submit());
        WidgetHelper.setupClearButton(this, mobileEdit, mobileDeleteView);
        // Submits on a hardware Enter key release, or on the IME Done action when no key event
        // comes with it. Returning true consumes those events; every other action returns false
        // and is left to the default handling.
        mobileEdit.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                    || (event == null && actionId == EditorInfo.IME_ACTION_DONE)) {
                submit();
                return true;
            }
            return false;
        });

        roleRecycler.setLayoutManager(createLinearLayoutManager());
        roleRecycler.addItemDecoration(new SepMarginLeftLine());
        roleAdapter = new ChooseRoleAdapter(this);
        roleRecycler.setAdapter(roleAdapter);
    }

    @Override
    protected void onReload() {
        super.onReload();
        titleView.setVisibility(View.GONE);
        showProgress();
        // Uses the page-level callback, while submit uses the request callback for its button
        // action. On success the content is shown, and the roles are stored and appended only when
        // the list is non-empty.
        Subscription subscription = AccountServices.accountApi().getRoleList(new DeviceParams())
                .compose(RequestTransformer.forData(this, createPageCallback()))
                .subscribe(roles -> {
                    showContent();
                    titleView.setVisibility(View.VISIBLE);
                    if (roles.size() > 0) {
                        roleList = roles;
                        roleAdapter.addItems(roles);
                    }
                });
        subscriptions.add(subscription);
    }

    private void submit() {
        // Trimmed so that surrounding spaces neither count as content nor reach the phone-number
        // check.
        String mobile = mobileEdit.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.show("手机号码不能为空");
        } else if (!StringUtils.isPhoneNumber(mobile)) {
            ToastUtils.show("请输入正确的联系电话");
        } else {
            showLoading();
            AccountMobileRequest request = new AccountMobileRequest();
            request.mobile = mobile;
            addSubscription(AccountServices.accountApi().isAccountExist(request)
                    .compose(RequestTransformer.forData(this, createRequestCallback()))
                    .subscribe(info -> {
                        hideLoading();
                        // A null result means no account exists for this number, so the next page
                        // gets an empty name and asks for one. Otherwise the existing realName is
                        // passed along.
                        if (info == null) {
                            gotoNextPage("", mobile);
                        } else {
                            gotoNextPage(info.realName, mobile);
                        }
                    }));
        }
    }

    private void gotoNextPage(String name, String mobile) {
        Intent intent = new Intent(this, AddNextActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("name", name);
        if (roleList != null && roleList.size() > 0) {
            // Passes the code of the row currently selected in the adapter, looked up in roleList
            // by index. When no roles were loaded the extra is left out, and AddNextActivity then
            // uses its default of 3.
            intent.putExtra("position", roleList.get(roleAdapter.getSelectedPosition()).code);
        }
        startActivity(intent);
        // Finishing here removes this step from the back stack, so leaving the next page does not
        // return to it.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this, mobileEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is shown on every resume and hidden in onPause, so the number field is
        // ready whenever the screen comes back to the foreground.
        KeyboardUtils.showKeyboard(this, mobileEdit);
    }
}
