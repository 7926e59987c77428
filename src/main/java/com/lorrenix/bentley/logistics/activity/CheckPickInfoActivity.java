/*
 * Shows the pick-up contact's name, phone and identity number for the car and order ids given to
 * start. The user can move to UpCarPickInfoActivity to change them. initViews binds the text views
 * and the change button. initData calls onReload, which fetches the contact and keeps it in
 * pickInfo for the change button to pass on.
 */
package com.lorrenix.bentley.logistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.logistics.model.ContactInfo;
import com.lorrenix.bentley.logistics.request.CarOrderRef;

import rx.Subscription;

/**
 * <p>
 * 提车信息
 */
public class CheckPickInfoActivity extends AbsActivity {
    private TextView nameView;
    private TextView phoneView;
    private TextView identityView;
    /**
     * Null until a fetch succeeds. openChangeInfo passes whatever is held at the moment of the
     * tap.
     */
    private ContactInfo pickInfo;

    public static void start(Context context, long carId, long orderId) {
        Intent intent = new Intent(context, CheckPickInfoActivity.class);
        intent.putExtra("transport_car_id", carId);
        intent.putExtra("transport_order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_check_pick_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        onReload();
    }

    @Override
    protected void initViews() {
        setToolbarTitle("提车信息");

        nameView = (TextView) findView(R.id.tv_name);
        phoneView = (TextView) findView(R.id.tv_phone);
        identityView = (TextView) findView(R.id.tv_identity_num);
        findView(R.id.btn_change).setOnClickListener(v -> openChangeInfo());
    }

    /**
     * Mode 2 is passed with the current contact. This screen then finishes, so going back from the
     * editor does not return here.
     */
    private void openChangeInfo() {
        UpCarPickInfoActivity.startWithPickerInfo(this, 2, pickInfo);
        finish();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        CarOrderRef request = new CarOrderRef();
        // Both ids are read from the intent on every reload and default to 0 when missing.
        request.transportCarId = getIntent().getLongExtra("transport_car_id", 0);
        request.transportOrderId = getIntent().getLongExtra("transport_order_id", 0);
        Subscription subscription =
                DataServiceProvider.getDataService().getPickInfo(request)
                        .compose(RequestTransformer.forPage(this, new Callback() {
                            @Override
                            public void onError(String code, String message) {
                                // An error shows a toast and the reload page. showContent is
                                // reached only on success.
                                ToastUtils.show(message);
                                showError(message);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                showNetworkError();
                            }
                        }))
                        .subscribe(info -> {
                            // The response is kept for openChangeInfo, and the texts are filled
                            // before showContent reveals them.
                            pickInfo = info;
                            nameView.setText(info.contactName);
                            phoneView.setText(info.contactPhone);
                            identityView.setText(info.contactIdentityNo);
                            showContent();
                        });
        subscriptions.add(subscription);
    }


}
