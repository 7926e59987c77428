/*
 * Shows the preference settings menu, whose rows open the separate revisit, lead and protocol
 * setting screens, and it tracks whether the protocol has been agreed. At start it binds the rows
 * and asks the server for the agreement status, which sets the protocol row's text and the
 * `agreed` flag. That flag goes to the protocol screen, and when that screen returns RESULT_OK for
 * request 149 the row and flag switch to agreed.
 */
package com.lorrenix.bentley.dms.activity.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.activity.apply.DmsProtocolActivity;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.AgreementStatus;
import com.lorrenix.bentley.entry.model.DmsRequest;

import rx.Subscription;

/**
 * 参数设置页
 */
public class ParamsSettingActivity extends AbsActivity {
    ItemChoose protocolItem;
    /**
     * Stays false until the status query succeeds, so tapping the protocol row before then opens
     * the protocol screen as not agreed.
     */
    private boolean agreed;   // 是否已经同意协议

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_preference_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views must be bound before the status query starts, because its success callback writes
        // to protocolItem.
        bindViews();
        setToolbarTitleRes(R.string.dms_preference_setting_title);
        loadAgreementStatus();
    }

    private void bindViews() {
        protocolItem = (ItemChoose) findView(R.id.item_protocol);
        findView(R.id.item_new_user_revisit).setOnClickListener(this::itemClick);
        findView(R.id.item_follow_revisit).setOnClickListener(this::itemClick);
        findView(R.id.item_predict_revisit).setOnClickListener(this::itemClick);
        findView(R.id.item_source).setOnClickListener(this::itemClick);
        protocolItem.setOnClickListener(this::itemClick);
    }

    /**
     * Sends an empty DmsRequest; a server failure only toasts its message, a transport error shows
     * the network error page, and success goes to showAgreementStatus. The subscription is kept in
     * the shared subscriptions list.
     */
    private void loadAgreementStatus() {
        Subscription subscription = ClientService.getInstance().queryProtocolStatus(new DmsRequest())
                .compose(ErrorTransformer.forPage(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String reason, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onError(Throwable error) {
                        showNetworkError();
                    }
                }))
                .subscribe(this::showAgreementStatus);
        subscriptions.add(subscription);
    }

    private void showAgreementStatus(AgreementStatus agreementStatus) {
        // Only the not-agreed case recolors the text orange; the agreed case keeps the layout's
        // default color.
        if (agreementStatus.agreed) {
            protocolItem.setContent("同意");
        } else {
            protocolItem.setContent("未同意");
            protocolItem.setContentTxtCol(R.color.orange_FF8903);
        }
        this.agreed = agreementStatus.agreed;
    }

    /**
     * One listener for all five rows, dispatched by view id. Only the new-customer revisit row
     * passes an extra ("type" = 256); the others go through openActivity with a bare intent. The
     * protocol row logs no event.
     */
    public void itemClick(View view) {
        if (view.getId() == R.id.item_new_user_revisit) {  // 新客回访
            logEvent("params_setting_xinke_click");
            Intent intent = new Intent(this, RevisitActivity.class);
            intent.putExtra("type", 256);
            startActivity(intent);
        } else if (view.getId() == R.id.item_follow_revisit) { // 跟进回访
            logEvent("params_setting_genjin_click");
            openActivity(FollowRevisitActivity.class);
        } else if (view.getId() == R.id.item_predict_revisit) { // 预计交车回访
            logEvent("params_setting_yuji_click");
            openActivity(PredictRevisitActivity.class);
        } else if (view.getId() == R.id.item_source) { // 线索
            logEvent("params_setting_xiansuo_click");
            openActivity(SourceActivity.class);
        } else if (view.getId() == R.id.item_protocol) {   // 协议
            Intent intent = new Intent(this, DmsProtocolActivity.class);
            intent.putExtra("is_agree_protocol", agreed);
            // The request code 149 must match the check in onActivityResult.
            startActivityForResult(intent, 149);
        }
    }

    private void openActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves the row text and the flag unchanged.
        if (requestCode == 149 && resultCode == Activity.RESULT_OK) {
            protocolItem.setContent("已同意");
            protocolItem.setContentTxtCol(R.color.orange_FF8903);
            agreed = true;
        }
    }
}
