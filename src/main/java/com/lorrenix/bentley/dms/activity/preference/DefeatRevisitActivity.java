/*
 * Loads the defeat revisit setting from the server, shows it as a "needs revisit" checkbox with a
 * revisit type and a day count, and saves the edited choice back as one RevisitItem. Checking the
 * box opens a single-choice dialog for the type; picking a type reveals the day field, and
 * cancelling without a type unchecks the box again. The loaded flag keeps the dialog from opening
 * while bindRevisitSetting checks the box during loading. The save action is added only once the
 * setting has loaded.
 */
package com.lorrenix.bentley.dms.activity.preference;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.view.dialog.SingleChoiceDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.dms.AppResource.ArrayRes;
import com.lorrenix.bentley.dms.AppResource.Id;
import com.lorrenix.bentley.dms.AppResource.Layout;
import com.lorrenix.bentley.dms.AppResource.ResString;
import com.lorrenix.bentley.dms.domain.FollowRecord;
import com.lorrenix.bentley.dms.domain.RevisitItem;
import com.lorrenix.bentley.dms.request.RevisitRequest;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.entry.model.DmsRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 战败设置
 */
public class DefeatRevisitActivity extends AbsActivity implements SingleChoiceDialog.OnItemClickListener {

    CheckBox needRevisitCheckBox;
    LinearLayout revisitLayout;//天数处于编辑状态
    TextView revisitTypeText;//回访类型
    EditText revisitTimeEdit;//天数

    SingleChoiceDialog typeDialog;
    /**
     * Set to true at the end of bindRevisitSetting; until then checking the box does not open the
     * type dialog.
     */
    boolean loaded = false;
    private FollowRecord revisitSetting;

    /**
     * The dialog is created on first use and reused, so its cancel listener is attached only once.
     */
    void showTypeDialog() {
        if (typeDialog == null) {
            typeDialog = new SingleChoiceDialog(this, "", getResources().getStringArray(ArrayRes.dms_params_sale_type), this);
            typeDialog.setOnCancelListener(this::onTypeDialogCancel);
        }

        typeDialog.show();
    }

    private void onTypeDialogCancel(DialogInterface dialog) {//未选择回访类型则取消勾选是否需要回访复选框
        // A visible days layout means a type was already chosen, so the box stays checked;
        // otherwise cancelling reverts it.
        if (revisitLayout.getVisibility() != View.VISIBLE) {
            needRevisitCheckBox.setChecked(false);
        }
    }

    private void saveRevisit() {
        RevisitItem revisit = new RevisitItem();

        // An unchecked box is always saved as "Fail_Manager" with 0 days, whatever the fields
        // hold.
        if (!needRevisitCheckBox.isChecked()) {
            revisit.type = "Fail_Manager";
            revisit.days = 0;
        } else {
            String dayStr = String.valueOf(revisitTimeEdit.getText());

            if (TextUtils.isEmpty(dayStr)) {
                ToastUtils.show("请输入正确回访时间");
                return;
            }

            int days = Integer.valueOf(dayStr);
            // A value such as "0" is rejected here, while empty input is rejected just above, and
            // both keep the screen open.
            if (days == 0) {
                ToastUtils.show("回访时间必须大于0");
                return;
            }

            String typeStr = String.valueOf(revisitTypeText.getText());
            // Only text equal to the manager string maps to "Fail_Manager"; any other text,
            // including the seller label, becomes "Fail_Seller".
            if (getString(ResString.dms_preference_manager).equals(typeStr)) {
                revisit.type = "Fail_Manager";
            } else {
                revisit.type = "Fail_Seller";
            }

            revisit.days = days;
        }

        RevisitRequest request = new RevisitRequest();
        List<RevisitItem> list = new ArrayList<>();
        list.add(revisit);
        request.items = list;

        // On success onSaveResult hides the progress dialog and closes the screen; failures go to
        // progressErrorHandler().
        showProgressDialog("保存中...");
        Subscription subscription = ClientService.getInstance()
                .saveDefeatRevisit(request)
                .compose(ErrorTransformer.create(this, progressErrorHandler()))
                .subscribe(this::onSaveResult);

        // Added to subscriptions, which the base activity holds.
        subscriptions.add(subscription);
    }

    private void onSaveResult(AgreeResult result) {
        hideProgress();
        ToastUtils.show("保存成功");
        finish();
    }

    @Override
    protected int getLayoutId() {
        return Layout.dms_activity_defeat_revisit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        bindViews();
        bindListeners();

        onReload();
    }

    private void bindViews() {
        needRevisitCheckBox = findView(Id.need_revisit_cb);//是否需要回访复选框
        revisitLayout = findView(Id.revisit_ll);//天数等
        revisitTypeText = findView(Id.revisit_type_tv);//回访类型 (车管、销售)
        revisitTimeEdit = findView(Id.revisit_time_et);//回访时间
        findView(Id.revisit_type_ll).setOnClickListener(this::onRevisitTypeClick);//回访类型切换
    }

    private void onRevisitTypeClick(View v) {
        showTypeDialog();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showLoading();
        Subscription subscription = ClientService.getInstance()
                .queryDefeatRevisit(new DmsRequest())
                .compose(ErrorTransformer.createWithHandler(this, new DefaultErrorHandler() {
                    @Override
                    public void onServerError(String code, String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onException(Throwable t) {
                        showNetworkError();
                    }
                }))
                .subscribe(this::bindRevisitSetting);


        subscriptions.add(subscription);
    }

    private void bindRevisitSetting(FollowRecord followRecord) {
        showContent();
        // The save action appears only after data arrives, so saving cannot run before the form is
        // filled.
        setRightTextRes(ResString.dms_save, this::onSaveClick);
        revisitSetting = followRecord;
        // Runs while loaded is still false, so the resulting change callback does not open the
        // type dialog.
        needRevisitCheckBox.setChecked(true);
        // Seller days are checked first: with sellerDays 7 and managerDays 3 the seller type and
        // "7" are shown.
        if (revisitSetting.sellerDays != 0) {
            revisitTypeText.setText(ResString.dms_preference_seller);
            revisitTimeEdit.setText(String.valueOf(revisitSetting.sellerDays));
        } else if (revisitSetting.managerDays != 0) {
            revisitTypeText.setText(ResString.dms_preference_manager);
            revisitTimeEdit.setText(String.valueOf(revisitSetting.managerDays));
        } else {
            // Both counts at 0 mean no revisit: the details are hidden and the box is unchecked.
            revisitLayout.setVisibility(View.GONE);
            needRevisitCheckBox.setChecked(false);
        }
        loaded = true;
    }

    private void onSaveClick(View v) {
        saveRevisit();
    }

    private void bindListeners() {
        setTitleText(getResources().getString(ResString.dms_preference_defeat_title) + "设置");

        needRevisitCheckBox.setOnCheckedChangeListener(this::onNeedRevisitChanged);//复选框选择回调
    }

    private void onNeedRevisitChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            if (loaded) {
                showTypeDialog();
            }
        } else {
            revisitLayout.setVisibility(View.GONE);//不需要回访则将内容隐藏
        }
    }

    @Override
    public void onItemClick(int index, String choice) {//回访类型选择回调
        // Reveals the day field and focuses it with the keyboard so the count can be typed next,
        // then closes the dialog if it is still open.
        revisitTypeText.setText(choice);

        revisitLayout.setVisibility(View.VISIBLE);
        revisitTimeEdit.requestFocus();
        KeyboardUtils.showKeyboard(this, revisitTimeEdit);

        if (typeDialog != null && typeDialog.isShowing()) {
            typeDialog.dismiss();
        }
    }
}
