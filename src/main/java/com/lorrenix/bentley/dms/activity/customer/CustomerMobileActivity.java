/*
 * Collects a customer's phone number, checks it with the server through
 * CustomerBiz.checkNewByMobile, then either starts customer creation or returns the number to the
 * caller. The "from_edit" intent extra picks the mode. In new mode the toolbar button and the
 * keyboard both lead to submitMobile, and onCheckNewResult then opens CustomerNewActivity under
 * request 40; an OK result from it closes this screen as well. In edit mode handleEditCheckResult
 * closes through finishWithResult, which hands back the number and two flags. contactId is filled
 * by the contact picker (request 25), cleared whenever the text changes in new mode, and passed on
 * to CustomerNewActivity.
 */
package com.lorrenix.bentley.dms.activity.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.view.dialog.OptionDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.activity.clue.ClueActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueDetailActivity;
import com.lorrenix.bentley.dms.activity.common.ContactActivity;
import com.lorrenix.bentley.dms.biz.CustomerBiz;
import com.lorrenix.bentley.dms.domain.ClientCheckResponse;
import com.lorrenix.bentley.dms.domain.ClientInfo;
import com.lorrenix.bentley.dms.domain.ContactInfo;
import com.lorrenix.bentley.dms.request.MobileCheckRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class CustomerMobileActivity extends AbsActivity {
    EditText mobileEdit;
    ImageView clearButton;
    TextView skipButton;
    /**
     * Kept in a field so cancelDialog can close the same dialog that onCheckNewResult created.
     */
    private OptionDialog existDialog;
    /**
     * Starts as null. It becomes "" after any text change in new mode and is set to the picked
     * contact's name on request 25; whatever it holds goes to CustomerNewActivity.
     */
    private String contactId;
    /**
     * Only set in edit mode; lets submitMobile skip the server check when the number is unchanged.
     */
    private String originalMobile;
    /**
     * Only read in new mode; on the request-40 result it decides between opening ClueActivity and
     * passing RESULT_OK back.
     */
    private boolean fromDmsIndex = false;

    /**
     * The keyboard is hidden before leaving; the picked contact comes back in onActivityResult
     * under request code 25.
     */
    public void openContactPicker() {
        KeyboardUtils.hideKeyboard(this, mobileEdit);
        Intent i = new Intent(this, ContactActivity.class);
        i.putExtra("is_single",true);
        i.putExtra("is_filter_tel",true);
        startActivityForResult(i,25);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_client_mobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        bindViews();

        // 判断此 Activity 是用于 新建客户 还是 编辑客户
        if (!getIntent().getBooleanExtra("from_edit", false)) {
            // 新建
            setToolbarTitleRes(R.string.dms_client_new_title);
            // The extra key is read exactly as written, so the caller must use the same spelling.
            fromDmsIndex = getIntent().getBooleanExtra("form_dms_index", false);
            setRightTextRes(R.string.dms_next, this::onNextClicked);
            // The watcher also fires on programmatic setText, so the request-25 handler assigns
            // contactId only after filling the field.
            mobileEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // 客户手机号发生变化，就不再是根据通讯录的客户了
                    contactId = "";
                }
            });
        } else {
            // 编辑
            setToolbarTitleRes(R.string.dms_client_edit_contact_title);
            // 填充号码，并设定光标位置
            originalMobile = getIntent().getStringExtra("mobile");
            mobileEdit.setText(originalMobile);
            // Puts the caret after the last digit so the user can edit straight away.
            mobileEdit.setSelection(mobileEdit.length());
            skipButton.setVisibility(View.GONE);
            setRightTextRes(R.string.dms_save, this::onSaveClicked);
        }

        // 设置一键清除的效果
        WidgetHelper.setupClearButton(this, mobileEdit, clearButton);
        KeyboardUtils.showKeyboard(this, mobileEdit);

        // Lets the keyboard's done action submit, the same as the toolbar button.
        mobileEdit.setOnEditorActionListener(this::onEditorAction);
    }

    private void onSaveClicked(View v) {
        submitMobile();
    }

    private void onNextClicked(View v) {
        submitMobile();
    }



    /**
     * Submits on IME "done" or a hardware Enter key and returns true to consume the event; the
     * null check covers soft-keyboard actions that arrive without a KeyEvent.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            submitMobile();
            return true;
        }
        return false;
    }

    private void bindViews() {
        mobileEdit = (EditText) findView(R.id.et_content);
        clearButton = (ImageView) findView(R.id.iv_clear);
        skipButton = (TextView) findView(R.id.btn_skip);

        findView(R.id.iv_contact).setOnClickListener(this::onContactIconClicked);
        // Skipping opens CustomerNewActivity with no number, under the same request code 40, so
        // its OK result closes this screen the same way.
        findView(R.id.btn_skip).setOnClickListener(this::openCustomerNew);

        // 自定义统计事件
        logEvent("dms_new_no_mobile_click");
    }

    private void onContactIconClicked(View view) {
        openContactPicker();
    }

    private void openCustomerNew(View view) {
        Intent i = new Intent(this, CustomerNewActivity.class);
        startActivityForResult(i, 40);
    }


    /**
     * The local empty and format checks run first, so no request is sent and no loading indicator
     * shows for invalid input.
     */
    private void submitMobile() {
        final String mobile = mobileEdit.getText().toString();

        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.show("请输入客户电话");
            return;
        }

        if (!StringUtils.isMobileNumber(mobile)) {
            ToastUtils.show("手机号格式不正确");
            return;
        }

        // The mode is read from the intent again rather than stored, so it always matches the
        // branch that initData took.
        if (!getIntent().getBooleanExtra("from_edit", false)) {
            // 新建
            MobileCheckRequest request = new MobileCheckRequest();
            request.mobile = mobile;
            showLoading();

            // The subscription goes into the inherited subscriptions collection; the result goes
            // to onCheckNewResult, which hides the loading indicator.
            Subscription subscription = CustomerBiz.getInstance().checkNewByMobile(request)
                    .compose(RequestTransformer.withCallback(this, getDefaultCallback()))
                    .subscribe(this::onCheckNewResult);
            subscriptions.add(subscription);
        } else {
            // 编辑
            if (StringUtils.isNotEmpty(originalMobile)) {
                // An unchanged number finishes with has_changed false and no request. When
                // originalMobile is empty, the number is always checked with the server.
                if (mobile.equals(originalMobile)) {
                    finishWithResult(false, false);
                    return;
                }
            }

            MobileCheckRequest request = new MobileCheckRequest();
            request.mobile = mobile;
            showLoading();

            Subscription subscription = CustomerBiz.getInstance().checkNewByMobile(request)
                    .compose(RequestTransformer.withCallback(this, getDefaultCallback()))
                    .subscribe(this::handleEditCheckResult);
            subscriptions.add(subscription);
        }
    }

    /**
     * There are three outcomes. A null response or a client without an id means the number is
     * free, so creation starts with newClue true. A client owned by the logged-in user gets the
     * option dialog. Any other owner produces a toast and the screen stays open.
     */
    private void onCheckNewResult(ClientCheckResponse response) {
        hideLoading();

        if (response == null) {
            startCustomerNew(null, true);
            return;
        }

        final ClientInfo info = response.clientInfo;
        if (info == null || info.id == null) {
            // 未存在，进行新建
            startCustomerNew(info, true);
            return;
        }

        // 已存在，废弃本次输入
        // 判断：是否 [已归属] 当前登录销售顾问
        if (info.salesId != null && info.salesId == UserSession.getInstance().getUserId()) {
            // 是我: 询问是否 复制旧客户 或 查看详情
            existDialog = new OptionDialog(this,
                    "此客户已存在",
                    new CharSequence[] {"为客户创建新线索", "查看客户信息"},
                    (which, option) -> {
                        onDialogOption(info, which, option);
                    });
            existDialog.setOnCancelClickListener(this::cancelDialog);
            existDialog.show();
        } else {
            // Despite the variable name, this holds the owning salesperson's name, with a fallback
            // label when it is empty.
            String shopName = info.salesName;
            if (StringUtils.isEmpty(shopName)) {
                shopName = "未分配";
            }
            ToastUtils.show("此客户已归属于销售" + shopName + ",\n无法创建");
        }
    }

    /**
     * The index follows the order of the option array. Index 0 reuses the existing client info
     * with newClue false; index 1 opens that client's clue detail by clueId.
     */
    private void onDialogOption(ClientInfo info, int which, String option) {
        switch (which) {
            case 0:
                logEvent("dms_new_option_create_new_clue_click");
                startCustomerNew(info, false);
                break;
            case 1:
                logEvent("dms_new_option_check_client_info_click");

                Intent intentCheck = ClueDetailActivity.newIntent(this, info.clueId);
                startActivity(intentCheck);
                break;
            default:
                break;
        }
    }

    /**
     * existDialog is never null here, because this listener is only attached after the dialog is
     * built.
     */
    private void cancelDialog() {
        existDialog.cancel();
        logEvent("dms_new_option_cancel_click");
    }

    /**
     * Edit-mode check. A free number, whether the response is null or the client has no id,
     * returns (isCopyOld false, hasChanged true). A number owned by the user asks before merging,
     * and any other owner only shows a toast.
     */
    private void handleEditCheckResult(ClientCheckResponse response) {
        hideLoading();

        if (response == null) {
            // 号码不存在，直接关闭，并返回新号码
            finishWithResult(false, true);
            return;
        }

        final ClientInfo info = response.clientInfo;
        if (info == null || info.id == null) {
            // 未存在，直接关闭，并返回新号码
            finishWithResult(false, true);
            return;
        }

        // 符合情况: 存在记录，但归属于自己的
        if (info.salesId != null && info.salesId.equals(UserSession.getInstance().getUserId())) {
            DialogUtils.showConfirm(this, null,
                    "该手机号属于客户" + info.name + ",是否添加到该客户？",
                    this::onAddToCustomerConfirmed,
                    CustomerMobileActivity::onDialogCancelled);
        } else {
            ToastUtils.show("此客户已归属于销售" + info.salesName + ",\n无法创建");
        }

    }

    /**
     * Confirming returns isCopyOld true, so the caller is told to add the number to the existing
     * customer.
     */
    private void onAddToCustomerConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finishWithResult(true, true);

        logEvent("dms_info_modify_add_to_client_click");
    }

    private static void onDialogCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reads the current field text at call time; contactId may be null, "" or a picked contact's
     * name.
     */
    private void startCustomerNew(ClientInfo info, boolean newClue) {
        Intent i = CustomerNewActivity.newIntent(this, info, contactId, mobileEdit.getText().toString(), newClue);
        startActivityForResult(i, 40);
    }

    /**
     * Result examples: unchanged number gives (false, false), a free new number gives (false,
     * true), and merging into the user's own customer gives (true, true).
     */
    private void finishWithResult(boolean isCopyOld, boolean hasChanged) {
        Intent intent = new Intent();
        intent.putExtra("mobile", mobileEdit.getText().toString());
        intent.putExtra("is_copy_old", isCopyOld);
        intent.putExtra("has_changed", hasChanged);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and cancelled creation both leave this screen as it is.
        if (resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case 25:
                if (data == null) {
                    return;
                }
                // The picker returns its selection in the "RESULT_DATA" parcelable extra.
                ContactInfo contactInfo = data.getParcelableExtra("RESULT_DATA");
                mobileEdit.setText(contactInfo.mobile);
                mobileEdit.setSelection(mobileEdit.length());
                // Set after setText, because the new-mode watcher has just reset contactId to "".
                contactId = contactInfo.name;
                break;
            case 40:
                // Both branches finish this screen. fromDmsIndex stays false in edit mode, so only
                // a new-customer flow launched with that extra goes on to ClueActivity.
                if (fromDmsIndex) {
                    startActivity(new Intent(this, ClueActivity.class));
                } else {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }
}
