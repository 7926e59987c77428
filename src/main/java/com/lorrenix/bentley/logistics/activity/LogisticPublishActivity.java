/*
 * Collects the contact, date and address details for a freight order on top of a quote and two
 * cities passed in the launch intent, then submits the order. initData runs three steps in order:
 * it reads the extras, binds the views, then fills them from the quote. The submit button follows
 * a protocol checkbox. Pressing it asks for confirmation, after which submitOrder builds an
 * OrderSubmitForm, validates it with checkField and sends it through publishOrder. On success it
 * opens WayBillDetailActivity with the new order id.
 */
package com.lorrenix.bentley.logistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.logistics.request.ChargeSummary;
import com.lorrenix.bentley.logistics.request.OrderSubmitForm;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class LogisticPublishActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_publish;
    }

    /**
     * Builds the launch intent without starting it. The three extra keys must match the ones read
     * in readIntentExtras. freightInfo gets no default there and is read in setupViews and submitOrder,
     * so callers must pass it.
     */
    public static Intent createIntent(Context context, CategoryInfo startCity, CategoryInfo endCity, ChargeSummary freightInfo) {
        Intent intent = new Intent(context, LogisticPublishActivity.class);
        intent.putExtra("start_city", startCity);
        intent.putExtra("end_city", endCity);
        intent.putExtra("freight_info", freightInfo);

        return intent;
    }

    /**
     * Neither city is null once readIntentExtras has run. Each city's completeName, currentId and
     * childId feed both the on-screen labels and the submitted form.
     */
    private CategoryInfo startCity;
    private CategoryInfo endCity;
    private ChargeSummary freightInfo;

    private TextView startCityView;
    private TextView endCityView;
    private TextView priceTypeView;
    private TextView transportTypeView;
    private ItemChoose publishTimeChoose;
    private SingleEdit nameEdit;
    private SingleEdit phoneEdit;
    private TextView startCityHint;
    private EditText startCityExtraEdit;
    private TextView endCityHint;
    private EditText endCityExtraEdit;
    private TextView totalPriceHint;
    private TextView totalPriceView;
    private TextView submitButton;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The order matters. setupViews reads both the city and quote fields and the bound view
        // fields, so it must run after the other two steps.
        readIntentExtras();
        bindViews();
        setupViews();
    }

    private void readIntentExtras() {
        startCity = (CategoryInfo) getIntent().getSerializableExtra("start_city");
        endCity = (CategoryInfo) getIntent().getSerializableExtra("end_city");
        // A missing city extra falls back to an empty CategoryInfo, so the later reads of
        // completeName and the ids do not dereference null.
        if (startCity == null) {
            startCity = new CategoryInfo();
        }
        if (endCity == null) {
            endCity = new CategoryInfo();
        }
        freightInfo = (ChargeSummary) getIntent().getSerializableExtra("freight_info");
    }

    private void bindViews() {
        startCityView = (TextView) findView(R.id.tv_start_city);
        endCityView = (TextView) findView(R.id.tv_end_city);
        priceTypeView = (TextView) findView(R.id.tv_price_type);
        transportTypeView = (TextView) findView(R.id.tv_transport_type);
        publishTimeChoose = (ItemChoose) findView(R.id.ic_publish_time_choose);
        nameEdit = (SingleEdit) findView(R.id.se_name);
        phoneEdit = (SingleEdit) findView(R.id.se_phone);
        startCityHint = (TextView) findView(R.id.tv_start_city_hint);
        startCityExtraEdit = (EditText) findView(R.id.et_start_city_extra);
        endCityHint = (TextView) findView(R.id.tv_end_city_hint);
        endCityExtraEdit = (EditText) findView(R.id.et_end_city_extra);
        totalPriceHint = (TextView) findView(R.id.tv_order_total_price_hint);
        totalPriceView = (TextView) findView(R.id.tv_order_total_price);
        submitButton = (TextView) findView(R.id.btn_submit);

        // 协议按钮
        CheckBox protocolCheckBox = (CheckBox) findView(R.id.cb_protocol);
        // The enabled state of submit tracks the checkbox both ways, so unchecking it disables
        // submission again.
        protocolCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> submitButton.setEnabled(isChecked));

        // 查看协议
        findView(R.id.btn_protocol_detail)
                .setOnClickListener(v -> WebLauncher.open(this, "https://b.shop.example/sellCar/show.htm?pathName=act17081401"));
    }

    private void setupViews() {
        setToolbarTitle("填写订单");

        // 设置城市相关
        startCityView.setText(startCity.completeName);
        startCityHint.setText(startCity.completeName);
        endCityView.setText(endCity.completeName);
        endCityHint.setText(endCity.completeName);

        // 报价相关
        if (freightInfo.chargeCategory == 1) {
            priceTypeView.setVisibility(View.VISIBLE);
            priceTypeView.setBackgroundResource(R.drawable.logistics_shape_tag_exact_price);
            priceTypeView.setText("一口价");
            priceTypeView.setTextColor(ContextCompat.getColor(this, R.color.blue_135FAB));
            totalPriceHint.setText("一口价");
        } else if (freightInfo.chargeCategory == 2) {
            priceTypeView.setVisibility(View.VISIBLE);
            priceTypeView.setBackgroundResource(R.drawable.logistics_shape_tag_estimate_price);
            priceTypeView.setText("预估价");
            priceTypeView.setTextColor(ContextCompat.getColor(this, R.color.orange_E37507));
            totalPriceHint.setText("预估价");
        } else {
            priceTypeView.setVisibility(View.INVISIBLE);
        }

        // 运输类型
        transportTypeView.setText(String.format("运输类型:\t%s", freightInfo.transportType == 1 ? "大板车" : "救援车"));

        // 总金额
        totalPriceView.setText(String.format("￥%s", freightInfo.totalPrice));

        // 运单日期
        publishTimeChoose.setOnClickListener(v -> {
            trackPage("tms_select_time_click");
            // The picker is opened at the currently shown value and is given the current date and
            // a message saying the time must not be earlier than now.
            DialogUtils.showTimePicker(
                    this,
                    publishTimeChoose.getContent(),
                    "",
                    "",
                    DateUtil.getCurrentDate(),
                    "选择时间需要大于等于当前时间",
                    date -> {
                        // The chosen date is stored as yyyy-MM-dd text. submitOrder reads it back
                        // unchanged as transportFormDate.
                        String dateStr = DateUtil.getFormatDate(date, "yyyy-MM-dd");
                        publishTimeChoose.setContent(dateStr);
                    }
            );
        });

        // 提交
        submitButton.setOnClickListener(v -> DialogUtils.showConfirm(
                this,
                "确认提交",
                "确认信息无误后提交运单，请尽快付款",
                "确定",
                (dialog, which) -> submitOrder(),
                "取消",
                (dialog, which) -> dialog.dismiss()
        ));
    }

    /**
     * Fills the form from the intent data and the edit fields, validates it locally, and sends the
     * request only if validation passes.
     */
    private void submitOrder() {
        OrderSubmitForm form = new OrderSubmitForm();

        // 运输类型
        form.transportType = freightInfo.transportType;

        // 城市/详细地址
        form.startLocationId = startCity.currentId;
        form.startLocationName = startCity.completeName;
        form.startCountyId = startCity.childId;
        form.arriveLocationId = endCity.currentId;
        form.arriveLocationName = endCity.completeName;
        form.arriveCountyId = endCity.childId;

        // 车信息
        form.carInfoList = freightInfo.carInfoList;

        // 运单日期
        form.transportFormDate = publishTimeChoose.getContent();
        
        // 联系方式
        form.pickCarContactName = nameEdit.getContent();
        form.pickCarContactPhone = phoneEdit.getContent();

        // 取车城市/地址
        form.pickCarLocation = startCity.completeName;
        form.arriveCarLocation = endCity.completeName;
        form.pickCarLocationExtra = startCityExtraEdit.getText().toString();
        form.arriveCarLocationExtra = endCityExtraEdit.getText().toString();

        // 总金额
        form.totalPrice = String.valueOf(freightInfo.totalPrice);

        // 校验内容
        if (StringUtils.isNotBlank(form.checkField())) {
            ToastUtils.show(form.checkField());
            return;
        }

        // 完善地址位置
        form.pickCarLocation = form.getCompletePickLocation();
        form.arriveCarLocation = form.getCompleteArriveLocation();

        // hideLoading is only reached in the success callback. Errors are handled by the callback
        // that createRequestCallback supplies to the dialog transformer.
        showLoading();
        Subscription subscription = DataServiceProvider.getDataService().publishOrder(form)
                .compose(RequestTransformer.withDialog(this, createRequestCallback()))
                .subscribe(response -> {
                    hideLoading();
                    // The true flag and priceDesc are passed so the detail screen knows it was
                    // reached right after publishing.
                    WayBillDetailActivity.startWithPublish(this, response.transportOrderId, true, response.priceDesc);
                });
        // The subscription is tracked in the shared subscriptions collection along with this
        // activity's other requests.
        subscriptions.add(subscription);
    }

}
