/*
 * Loads the user's push and subscription switches into eight check boxes and saves them again
 * whenever one is toggled. onReload shows progress and queries the settings, and applySettings
 * sets each box from the reply. Only after that does it attach change listeners that call
 * saveSetting with the box's index. saveSetting always sends all eight current states. If the save
 * errors, fails or returns false, flipBack undoes the one toggled box while the reverting flag
 * keeps that undo from sending another save.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.os.Bundle;
import android.widget.CheckBox;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.request.PushSwitchRequest;
import com.lorrenix.bentley.source.data.response.PushSettings;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅设置页面
 */
public class SubscribeSettingActivity extends AbsActivity {

    /**
     * Fixed order shared by applySettings, saveSetting and the index tags: 0 syncPush, 1
     * asyncPush, then stock, stage and seek series, then stock, stage and seek model.
     */
    private List<CheckBox> checkBoxes;

    /**
     * Set while a box is being flipped back after a failed save, so the listener does not send again.
     */
    private boolean reverting;

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_subscribe_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Built in initViews. applySettings and saveSetting index straight into it, so it has to
        // be filled before the settings reply arrives.
        checkBoxes = new ArrayList<>();
        checkBoxes.add((CheckBox) findViewById(R.id.cb1));
        checkBoxes.add((CheckBox) findViewById(R.id.cb2));
        checkBoxes.add((CheckBox) findViewById(R.id.cb3));
        checkBoxes.add((CheckBox) findViewById(R.id.cb4));
        checkBoxes.add((CheckBox) findViewById(R.id.cb5));
        checkBoxes.add((CheckBox) findViewById(R.id.cb6));
        checkBoxes.add((CheckBox) findViewById(R.id.cb7));
        checkBoxes.add((CheckBox) findViewById(R.id.cb8));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("通知设置");

        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        final Subscription subscription = SubscribeApiProvider
                .getSubscribeApi()
                .queryOrderSetting(new DeviceSession())
                .compose(ResultTransformer.create(this, createCallback()))
                .subscribe(pushSettings -> applySettings(pushSettings));
        addSubscription(subscription);
    }

    private void applySettings(PushSettings settings) {
        showContent();
        // The boxes are set before the listeners below are attached, so on the first load these
        // calls send no save.
        checkBoxes.get(0).setChecked(settings.isEnabled(settings.syncPush));
        checkBoxes.get(1).setChecked(settings.isEnabled(settings.asyncPush));
        checkBoxes.get(2).setChecked(settings.isEnabled(settings.orderStockSeries));
        checkBoxes.get(3).setChecked(settings.isEnabled(settings.orderStageSeries));
        checkBoxes.get(4).setChecked(settings.isEnabled(settings.orderSeekSeries));
        checkBoxes.get(5).setChecked(settings.isEnabled(settings.orderStockModel));
        checkBoxes.get(6).setChecked(settings.isEnabled(settings.orderStageModel));
        checkBoxes.get(7).setChecked(settings.isEnabled(settings.orderSeekModel));

        for (int j = 0; j < checkBoxes.size(); j++) {
            // The tag carries the box's index, so the shared listener knows which box to revert if
            // the save does not go through.
            checkBoxes.get(j).setTag(j);
            checkBoxes.get(j).setOnCheckedChangeListener((checkBox, checked) -> {
                if (reverting) {
                    return;
                }
                int position = (Integer) checkBox.getTag();
                saveSetting(position);
            });
        }

    }

    private void saveSetting(int position) {
        PushSwitchRequest request = new PushSwitchRequest();
        // The request carries the current state of every box, not only the changed one; position
        // is used only for reverting.
        request.isSyncPush = request.toFlag(checkBoxes.get(0).isChecked());
        request.isAsyncPush = request.toFlag(checkBoxes.get(1).isChecked());
        request.isOrderStockSeries = request.toFlag(checkBoxes.get(2).isChecked());
        request.isOrderStageSeries = request.toFlag(checkBoxes.get(3).isChecked());
        request.isOrderSeekSeries = request.toFlag(checkBoxes.get(4).isChecked());
        request.isOrderStockModel = request.toFlag(checkBoxes.get(5).isChecked());
        request.isOrderStageModel = request.toFlag(checkBoxes.get(6).isChecked());
        request.isOrderSeekModel = request.toFlag(checkBoxes.get(7).isChecked());

        addSubscription(SubscribeApiProvider
                .getSubscribeApi()
                .modifyOrderSetting(request)
                .compose(ResultTransformer.create(this, new ToastCallback() {
                    @Override
                    public void onError(String code, String message) {
                        // super keeps the ToastCallback handling before the box is reverted.
                        super.onError(code, message);
                        // On error the changed box is flipped back to undo the toggle.
                        flipBack(position);
                    }

                    @Override
                    public void onFailure(Throwable tr) {
                        super.onFailure(tr);
                        flipBack(position);
                    }
                }))
                .subscribe(success -> {
                    // A false reply is reverted the same way as an error or a network failure.
                    if (!success) {
                        flipBack(position);
                    }
                }));

    }

    /**
     * The flag keeps the listener from sending another update for the reverted state.
     */
    private void flipBack(int position) {
        // setChecked calls the listener while the flag is still true, so the listener returns
        // early. Example: box 2 was switched on and the save fails, so box 2 goes back off and no
        // second request is sent.
        reverting = true;
        checkBoxes.get(position).setChecked(!checkBoxes.get(position).isChecked());
        reverting = false;
    }

}
