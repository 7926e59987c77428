/*
 * Shows the model, colour, quantity and car list of one order and lets the seller confirm the
 * release. Data loads on every resume. The confirm button is enabled only when the model reports
 * all listed cars as repaid, and pressing it first asks for confirmation. A successful release may
 * open a signing page, then sets RESULT_OK, posts a ReleaseCarEvent and closes the screen.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.ReleaseCarAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.CarModel;
import com.lorrenix.bentley.trade.entry.event.ReleaseCarEvent;
import com.lorrenix.bentley.trade.entry.request.OrderIdRequest;

/**
 * 确认放车
 */
public class ReleaseCarActivity extends AbsActivity {
    private static final String ORDER_NO = "order_no";
    private TextView titleText;
    private TextView propertyText;
    private ReleaseCarAdapter carAdapter;
    private TextView ensureButton;
    private String orderNo;

    public static Intent createIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, ReleaseCarActivity.class);
        intent.putExtra(ORDER_NO, orderNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_release_car;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText = (TextView) findView(R.id.tv_title);
        propertyText = (TextView) findView(R.id.tv_property);
        RecyclerView recycler = (RecyclerView) findView(R.id.recycler_car);
        ensureButton = (TextView) findView(R.id.btn_ensure);
        recycler.setLayoutManager(createLinearLayoutManager());
        carAdapter = new ReleaseCarAdapter(this);
        recycler.setAdapter(carAdapter);
        // The release request is sent only from the dialog's confirm action, never directly from
        // the button.
        ensureButton.setOnClickListener(v -> DialogUtils.showConfirm(ReleaseCarActivity.this, "确定放车",
                "请确保您已收到买家支付的车款，可以将车辆所有权转移给买家，再进行放车操作", (dialog, which) -> {
                    releaseCar();
                }, null));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("确认放车");
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in initData refreshes the car list each time the screen
        // returns to the foreground, for example after coming back from another screen.
        onReload();
    }

    private void readIntentExtras() {
        orderNo = getIntent().getStringExtra(ORDER_NO);
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        OrderIdRequest request = new OrderIdRequest();
        request.orderNo = orderNo;
        addSubscription(TradeApiProvider.getTradeApi().getReleaseCarInfo(request)
                .compose(RequestTransformer.forLoad(this, createCallback()))
                .subscribe(info -> {
                    showContent();
                    showCarInfo(info);
                })
        );
    }

    public void showCarInfo(CarModel carModel) {
        titleText.setText(carModel.modelName);
        // Joins the colour and the bought quantity; for a buyNum of 2 the label ends in | 数量：2.
        propertyText.setText(carModel.colorName + " | 数量：" + carModel.buyNum);
        // Clearing first keeps the repeated loads from each onResume from duplicating rows.
        carAdapter.clearItems();
        carAdapter.addItems(carModel.carUniqueList);
        // The button state is recomputed on every load, so it turns on as soon as a later reload
        // reports all cars repaid.
        ensureButton.setEnabled(carModel.allCarUniquesRepaid());
    }

    /**
     * 请求放车接口,根据返回的是信息判断是否需要签章
     */
    private void releaseCar() {
        OrderIdRequest request = new OrderIdRequest();
        request.orderNo = orderNo;
        showLoadingDialog();
        addSubscription(TradeApiProvider.getTradeApi().releaseCar(request)
                .compose(RequestTransformer.forLoad(this, getDialogCallback()))
                .subscribe(signerInfo -> {
                    hideLoadingDialog();
                    // The signing page opens only when the response asks for it. If the browser
                    // module is not assembled, the exception is printed and the release still
                    // completes.
                    if (signerInfo.isSigner()) {
                        try {
                            ModuleLocator.getBrowserModule().openUrl(ReleaseCarActivity.this, signerInfo.signerCheckCarUrl);
                        } catch (ModuleNotAssembledException e) {
                            e.printStackTrace();
                        }
                    }
                    // The event tells other RxBus subscribers that a release happened, while
                    // setResult informs the screen that started this one.
                    setResult(RESULT_OK);
                    RxBus.getInstance().post(new ReleaseCarEvent());
                    finish();
                })
        );

    }
}
