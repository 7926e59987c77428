/*
 * Loads the follow-up revisit setting from the server and lets the user edit it in one of two
 * modes chosen by a switch. With the switch off, day counts for the H, A, B and C levels are shown
 * and saved as four RevisitItems. With it on, only a maximum revisit period is shown and checked
 * against 1 to 300. The save action stays hidden until the load result arrives, and a successful
 * save closes the screen.
 */
package com.lorrenix.bentley.dms.activity.preference;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.dms.AppResource.Id;
import com.lorrenix.bentley.dms.AppResource.Layout;
import com.lorrenix.bentley.dms.AppResource.ResString;
import com.lorrenix.bentley.dms.domain.FollowRecord;
import com.lorrenix.bentley.dms.domain.RevisitItem;
import com.lorrenix.bentley.dms.request.RevisitRequest;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.entry.model.DmsRequest;
import com.lorrenix.bentley.entry.model.RevisitQueryResult;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 跟进回访设置
 */
public class FollowRevisitActivity extends AbsActivity {

    TextView rightText;
    CheckBox switchCheckBox;
    LinearLayout containerLayout;
    LinearLayout maxDayLayout;
    EditText maxDayEdit;

    EditText hTimeEdit;
    EditText aTimeEdit;
    EditText bTimeEdit;
    EditText cTimeEdit;

    /**
     * Record from the last load; fillForm reads it and it is set only when the response carries
     * one.
     */
    private FollowRecord revisitSetting;

    @Override
    protected int getLayoutId() {
        return Layout.dms_activity_follow_revisit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        bindViews();
        bindTitleAndActions();
        onReload();
    }

    private void bindViews() {
        rightText = findView(Id.right_txt);
        switchCheckBox = findView(Id.switch_cb);
        containerLayout = findView(Id.container_ll);

        maxDayLayout = findView(Id.ll_max_day);
        maxDayEdit = findView(Id.m_time_et);

        hTimeEdit = findView(Id.h_time_et);
        aTimeEdit = findView(Id.a_time_et);
        bTimeEdit = findView(Id.b_time_et);
        cTimeEdit = findView(Id.c_time_et);
    }

    private void bindTitleAndActions() {
        setTitleText(getResources().getString(ResString.dms_preference_follow_title) + "设置");

        setRightTextRes(ResString.dms_save, this::onSaveClick);
        // Hidden until onLoadResult, so save cannot run before the form holds loaded values.
        rightText.setVisibility(View.GONE);

        switchCheckBox.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    private void onSaveClick(View v) {
        saveLevels();
    }

    private void onSwitchChanged(CompoundButton v, boolean isChecked) {
        // On shows only the maximum-day field and off shows only the level fields; onLoadResult
        // applies the same mapping.
        if (isChecked) {
            containerLayout.setVisibility(View.GONE);
            maxDayLayout.setVisibility(View.VISIBLE);
        } else {
            containerLayout.setVisibility(View.VISIBLE);
            maxDayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onReload() {
        super.onReload();
        showLoading();

        Subscription subscription = ClientService.getInstance()
                .queryRevisitSetting(new DmsRequest())
                .compose(ErrorTransformer.create(this, new DefaultErrorHandler() {
                    @Override
                    public void onServerError(String code, String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onException(Throwable t) {
                        showNetworkError();
                    }
                }))
                .map(FollowRevisitActivity::extractResult)
                .subscribe(this::onLoadResult);

        subscriptions.add(subscription);
    }

    /**
     * Casts the response payload to RevisitQueryResult.
     */
    private static RevisitQueryResult extractResult(AgreeResult agreeResult) {
        return (RevisitQueryResult) agreeResult.data;
    }

    private void onLoadResult(RevisitQueryResult revisitQueryResult) {
        if (revisitQueryResult != null) {
            revisitSetting = revisitQueryResult.record;
            if (revisitSetting != null) {
                // setChecked fires the listener only when the state changes, so the visibility is
                // also set below to cover a box already in that state.
                switchCheckBox.setChecked(revisitSetting.switchOn == 1);

                if (revisitSetting.switchOn == 1) {
                    containerLayout.setVisibility(View.GONE);
                    maxDayLayout.setVisibility(View.VISIBLE);
                } else {
                    containerLayout.setVisibility(View.VISIBLE);
                    maxDayLayout.setVisibility(View.GONE);
                }
                fillForm();
            }
        }

        // Content and save are shown even when the result or record is null, leaving the fields as
        // the layout had them.
        showContent();
        rightText.setVisibility(View.VISIBLE);
    }

    private void saveLevels() {
        // All four level fields must be non-empty even with the switch on, although they are sent
        // only when it is off.
        if (!TextUtils.isEmpty(hTimeEdit.getText())
                && !TextUtils.isEmpty(aTimeEdit.getText())
                && !TextUtils.isEmpty(bTimeEdit.getText())
                && !TextUtils.isEmpty(cTimeEdit.getText())) {
            List<RevisitItem> revisits = new ArrayList<>();

            /**
             * 关闭开关选择 ABC等级同时存在
             */
            if (!switchCheckBox.isChecked()) {
                // Items are added in H, A, B, C order, each parsed from its field.
                RevisitItem item = new RevisitItem();
                item.type = "H_Level";
                item.days = Integer.valueOf(hTimeEdit.getText().toString());
                revisits.add(item);

                item = new RevisitItem();
                item.type = "A_Level";
                item.days = Integer.valueOf(aTimeEdit.getText().toString());
                revisits.add(item);

                item = new RevisitItem();
                item.type = "B_Level";
                item.days = Integer.valueOf(bTimeEdit.getText().toString());
                revisits.add(item);

                item = new RevisitItem();
                item.type = "C_Level";
                item.days = Integer.valueOf(cTimeEdit.getText().toString());
                revisits.add(item);
            } else {
                /**
                 * 回访设置最大回访期限默认为30天，用户也可以按实际需求进行修改，修改范围为1-300天
                 */
                if (TextUtils.isEmpty(maxDayEdit.getText())) {
                    Toast.makeText(this, "最大回访期限不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Range check: 300 and 1 pass, while 301 or 0 show the toast and stop the
                    // save; with the switch on the item list stays empty.
                    if (Integer.valueOf(maxDayEdit.getText().toString()) > 300 || Integer.valueOf(maxDayEdit.getText().toString()) <= 0) {
                        Toast.makeText(this, "请输入1~300的数字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            this.saveRevisit(revisits);
            logEvent("dms_param_follow_return_seller_set_return_time_click");
        } else {
            ToastUtils.show("请输入正确的回访时间");
        }
    }

    private void fillForm() {
        hTimeEdit.setText(String.valueOf(revisitSetting.hLevel));
        aTimeEdit.setText(String.valueOf(revisitSetting.aLevel));
        bTimeEdit.setText(String.valueOf(revisitSetting.bLevel));
        cTimeEdit.setText(String.valueOf(revisitSetting.cLevel));
        // A stored maxDay of 0 or below shows the default 30; a value such as 45 is shown as is.
        if (revisitSetting.maxDay <= 0) {
            maxDayEdit.setText(String.valueOf(30));
        } else {
            maxDayEdit.setText(String.valueOf(revisitSetting.maxDay));
        }
    }

    private void saveRevisit(List<RevisitItem> revisits) {
        RevisitRequest request = new RevisitRequest();
        request.items = revisits;
        // The switch state is sent as 1 for on and 0 for off.
        request.switchOn = switchCheckBox.isChecked() ? 1 : 0;
        request.switchOn = switchCheckBox.isChecked() ? 1 : 0;
        // The maximum day is sent whenever its field is non-empty, including when the switch is
        // off.
        if (!TextUtils.isEmpty(maxDayEdit.getText())) {
            request.maxDay = Integer.valueOf("" + maxDayEdit.getText());
        }
        showProgressDialog("保存中...");
        Subscription subscription = ClientService.getInstance()
                .saveFollowRevisit(request)
                .compose(ErrorTransformer.create(this, progressErrorHandler()))
                .subscribe(this::onSaveResult);

        subscriptions.add(subscription);
    }

    /**
     * Runs only on success; progressErrorHandler() handles failures.
     */
    private void onSaveResult(AgreeResult result) {
        hideProgress();
        ToastUtils.show("保存成功");
        finish();
    }
}
