/*
 * Lets the buyer edit an existing trade order, whose number arrives in the "order_no" extra and is
 * read again when the form is built for submission. On start, getOrderDetail fills the car, price,
 * remark, voucher-photo and schedule fields through showOrderDetail and its helpers. Edited values
 * arrive by three routes: bottom dialogs set text directly, "自定义" entries come back as Detail
 * events on RxBus, and onActivityResult handles photos (request 3) and board city (request 5).
 * submitOrder checks the required fields in a fixed order, waits until photo uploads finish, calls
 * buyerModifyOrder, then posts OrderModifiedEvent and finishes. hasCityCard is set from the loaded
 * order and decides whether a city is required.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.ItemShow;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.ChoosePicAdapterV2;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.model.Detail;
import com.lorrenix.bentley.trade.entry.event.OrderModifiedEvent;
import com.lorrenix.bentley.trade.entry.request.OrderTypeRequest;
import com.lorrenix.bentley.trade.entry.request.OrderSubmitForm;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易订单修改
 */

public class OrderModifyActivity extends AbsActivity {
    /**
     * Filled from the loaded order's mReturnFixMemo.
     */
    private TextView rebackExplainView;
    // 车辆信息
    private TextView carNameView;
    private TextView carColorView;
    private TextView carConfigView;
    // 基本信息
    private ItemChoose productionDateItem;
    private ItemChoose boardCityItem;
    private ItemChoose sendCarTimeItem;
    private ItemChoose ticketTypeItem;
    private ItemChoose ticketSendTimeItem;
    // 价格信息
    private ItemShow unitPriceItem;
    private ItemShow buyCountItem;
    private ItemShow transactionPriceItem;
    private ItemShow earnestPriceItem;
    // 备注
    private EditText remarkEdit;
    // 凭证图片
    private TextView picNumberView;
    private RecyclerView picRecyclerView;
    private ChoosePicAdapterV2 picAdapter;
    /**
     * Set in showScheduleInfo, true only when the loaded order has a non-empty city card. It stays
     * false until the detail arrives, and while false submitOrder neither checks nor sends a city.
     */
    private boolean hasCityCard;
    /**
     * Labels for the bottom dialogs. In the first three lists the last entry "自定义" opens the
     * custom-input page and is never written into a field.
     */
    private List<String> productionDateOptions;
    private List<String> sendCarTimeOptions;
    private List<String> ticketSendTimeOptions;
    /**
     * No custom entry here. submitOrder turns "普通发票" into ticketType 1 and any other non-empty
     * text into 2.
     */
    private List<String> invoiceTypes;

    /**
     * The order number is the only extra, stored under "order_no".
     */
    public static Intent createIntent(Context context, String orderNo){
        Intent intent = new Intent(context, OrderModifyActivity.class);
        intent.putExtra("order_no", orderNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_order_modify;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // bindViews must run first, because initOrderDetail already uses picNumberView and
        // picRecyclerView.
        bindViews();
        initOrderDetail();
        initOptionData();

        // The option lists are read only when a dialog opens on click, so they are ready before
        // any dialog can show.
        bindListeners();
    }

    private void bindViews(){
        rebackExplainView = (TextView) findView(R.id.reback_explain);
        carNameView = (TextView) findView(R.id.carName);
        carColorView = (TextView) findView(R.id.carColor);
        carConfigView = (TextView) findView(R.id.carConfig);
        productionDateItem = (ItemChoose) findView(R.id.create_date);
        boardCityItem = (ItemChoose) findView(R.id.board_city);
        sendCarTimeItem = (ItemChoose) findView(R.id.send_car_time);
        ticketSendTimeItem = (ItemChoose) findView(R.id.ticket_send_time);
        ticketTypeItem = (ItemChoose) findView(R.id.ticket_type);
        unitPriceItem = (ItemShow) findView(R.id.unit_price);
        buyCountItem = (ItemShow) findView(R.id.buy_count);
        transactionPriceItem = (ItemShow) findView(R.id.transaction_price);
        earnestPriceItem = (ItemShow) findView(R.id.earnest_price);
        remarkEdit = (EditText) findView(R.id.edit_remark);
        picNumberView = (TextView) findView(R.id.pic_number);
        picRecyclerView = (RecyclerView) findView(R.id.recycler_pic);
    }

    private void initOrderDetail(){
        setTitleAndLeftButton("订单详情", v -> onBackPressed());
        setRightTextColor(R.color.orange_FF8903);
        // The right title action opens a fixed web page through WebLauncher.
        setRightTextRes(R.string.trade_order_create_right, v -> WebLauncher.open(this, "https://b.carmarket.example/sellCar/show.htm?pathName=act17010403"));

        // The photo count label stays hidden until onActivityResult sees an adapter item count
        // above 1.
        picNumberView.setVisibility(View.GONE);
        // Photos are laid out in three columns, and the decoration is given the same span count of
        // 3.
        picRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        picRecyclerView.setNestedScrollingEnabled(false);
        // The adapter must exist before showOrderDetail calls setPicList on it.
        initPicPicker();

        // The progress view stays up until the response arrives. Failures go to createCallback
        // through handleResult, and only a successful result reaches showContent and
        // showOrderDetail.
        showProgress();
        OrderTypeRequest request = new OrderTypeRequest();
        request.orderNo = getIntent().getStringExtra("order_no");
        addSubscription(TradeApiProvider.getTradeApi().getOrderDetail(request)
                .compose(RequestTransformer.handleResult(this, createCallback()))
                .subscribe(apiResult -> {
                    // 展示界面
                    showContent();
                    showOrderDetail(apiResult.result);
                }));
    }

    private void initOptionData(){
        productionDateOptions = new ArrayList<>();
        productionDateOptions.add("3个月以内");
        productionDateOptions.add("6个月以内");
        productionDateOptions.add("1年以内");
        productionDateOptions.add("库存(1-3年)");
        productionDateOptions.add("自定义");
        sendCarTimeOptions = new ArrayList<>();
        sendCarTimeOptions.add("付订金后1-3天");
        sendCarTimeOptions.add("付订金后3-7天");
        sendCarTimeOptions.add("付订金后7-15天");
        sendCarTimeOptions.add("自定义");
        ticketSendTimeOptions = new ArrayList<>();
        ticketSendTimeOptions.add("发车当天");
        ticketSendTimeOptions.add("后寄(7天以内)");
        ticketSendTimeOptions.add("后寄(15天以内)");
        ticketSendTimeOptions.add("自定义");
        invoiceTypes = new ArrayList<>();
        invoiceTypes.add("普通发票");
        invoiceTypes.add("增值税发票");
    }

    private void bindListeners(){
        productionDateItem.setOnClickListener(v -> {
            new BottomSelectDialog(OrderModifyActivity.this, "请选择生产日期", productionDateOptions, (position, text) -> {
                // Choosing the custom entry opens CustomerInfoActivity with type 1 instead of
                // setting text. The typed value comes back as a Detail event whose customType selects
                // the field in onOrderFieldChanged. Types 2 and 3 below follow the same route.
                if("自定义".equals(text)){
                    openCustomerInfoPage(1);
                }else {
                    productionDateItem.setContent(text);
                }
            }).show();
        });

        // Request code 5 matches the case in onActivityResult that reads the "address" extra.
        boardCityItem.setOnClickListener(v -> openCitySelect(5));

        sendCarTimeItem.setOnClickListener(v -> {
            new BottomSelectDialog(OrderModifyActivity.this, "请选择提车时间", sendCarTimeOptions, (position, text) -> {
                if("自定义".equals(text)){
                    openCustomerInfoPage(2);
                }else {
                    sendCarTimeItem.setContent(text);
                }
            }).show();
        });
        // Only the title text gets the orange question icon with 5 dp padding. Tapping the title
        // shows a hint dialog, while tapping the rest of the row opens the options dialog.
        TextView sendCarTimeTitle = sendCarTimeItem.getTitleTextView();
        sendCarTimeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.content_ic_question_orange, 0);
        sendCarTimeTitle.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 5.0F));
        sendCarTimeTitle.setOnClickListener(v -> showHint(R.string.trade_car_send_hint));

        ticketTypeItem.setOnClickListener(v -> {
            new BottomSelectDialog(OrderModifyActivity.this, "请选择票种", invoiceTypes, (position, text) -> {
               // Ticket type has no custom entry, so the chosen label is always written as is.
               ticketTypeItem.setContent(text);
            }).show();
        });

        ticketSendTimeItem.setOnClickListener(v -> {
            new BottomSelectDialog(OrderModifyActivity.this, "请选择票证寄出时间", ticketSendTimeOptions, (position, text) -> {
                if("自定义".equals(text)){
                    openCustomerInfoPage(3);
                }else {
                    ticketSendTimeItem.setContent(text);
                }
            }).show();
        });
        TextView ticketSendTimeTitle = ticketSendTimeItem.getTitleTextView();
        ticketSendTimeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.content_ic_question_orange, 0);
        ticketSendTimeTitle.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 5.0F));
        ticketSendTimeTitle.setOnClickListener(v -> showHint(R.string.trade_ticket_send_hint));

        findView(R.id.btn_publish).setOnClickListener(v -> submitOrder());

        // Receives every Detail posted on the bus while subscribed, not only those from pages
        // opened here. onOrderFieldChanged then routes each one by its customType.
        addSubscription(RxBus.getInstance().toObservable(Detail.class)
                .subscribe(detail -> {
                    onOrderFieldChanged(detail);
                }));
    }

    /**
     * customType 1, 2 and 3 match the codes passed to openCustomerInfoPage for production date,
     * send-car time and ticket send time. Any other type is ignored.
     */
    private void onOrderFieldChanged(Detail detail){
        switch (detail.customType){
            case 1:  productionDateItem.setContent(detail.label); break;
            case 2: sendCarTimeItem.setContent(detail.label); break;
            case 3: ticketSendTimeItem .setContent(detail.label); break;
            default: break;
        }
    }

    private void openCustomerInfoPage(int type){
        // Opened with plain startActivity and no result code, because the value comes back through
        // RxBus instead.
        startActivity(CustomerInfoActivity.buildIntent(this, type));
    }

    /**
     * If the platform module is not assembled, the stack trace is printed and its message shown as
     * a toast. No picker opens and the city stays unchanged.
     */
    private void openCitySelect(int requestCode){
        try {
            ModuleLocator.getPlatformModule().openCitySelectForResult(this, requestCode);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getModuleNoExistStr());
        }
    }

    private void initPicPicker(){
        picNumberView.setText(getString(R.string.trade_earnest_pic_num, "0"));
        // The limit of 9 photos matches the 9 used in the picker request below.
        picAdapter = new ChoosePicAdapterV2(this, true, 9, false);
        picAdapter.setNeedWaterView(false);
        picAdapter.setOnPreviewClickListener(position -> {
            Intent intent = new Intent(this, ImageViewerActivity.class);
            // The viewer receives all source paths and starts at the tapped position.
            intent.putExtra(ImageViewerActivity.extraUrlsList, (ArrayList) picAdapter.getSourcePaths());
            intent.putExtra(ImageViewerActivity.extraCurIndex, position);
            startActivity(intent);
        });
        picAdapter.setOnChoosePicClickListener(() -> {
            // Asks only for the remaining slots. For example, with 4 photos already held the
            // picker allows 9 - 4 = 5. Request code 3 is handled in onActivityResult.
            startActivityForResult(PhotoWallActivity.imageIntent(OrderModifyActivity.this, 9 - picAdapter.getDataSize()), 3);
        });
        picAdapter.setOnDeleteListener(position -> {
            // The count is refreshed from getDataSize, and the label is hidden once the item count
            // drops to 1 or less.
            picNumberView.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(picAdapter.getDataSize())));
            if(picAdapter.getItemCount() <=1) {
                picNumberView.setVisibility(View.GONE);
            }
        });
        picRecyclerView.setAdapter(picAdapter);
    }

    private void showOrderDetail(EnsureOrderDetail orderDetail){
        rebackExplainView.setText(orderDetail.mReturnFixMemo);
        // A null car info leaves the car section as laid out.
        if(orderDetail.mCarInfo != null){
            showCarInfo(orderDetail.mCarInfo);
        }
        showPriceInfo(orderDetail);
        // An empty memo from the server leaves the remark field untouched.
        if(!TextUtils.isEmpty(orderDetail.mMemo)){
            remarkEdit.setText(orderDetail.mMemo);
        }
        // Photos and their count are set only when the order already has at least one certificate.
        if(orderDetail.mCertificates != null && orderDetail.mCertificates.size() > 0){
            picAdapter.setPicList(orderDetail.mCertificates);
            picNumberView.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(picAdapter.getDataSize())));
        }
        showScheduleInfo(orderDetail);
    }

    private void showCarInfo(EnsureOrderDetail.CarInfo carInfo){
        // carName is reused for the properties text and then for the configure text. The colour
        // view is shown or hidden, while the config view is only ever hidden.
        String carName;
        if(!TextUtils.isEmpty(carInfo.mModelName)){
            carNameView.setText(carInfo.mModelName);
        }
        carName = carInfo.getProperties();
        if(!TextUtils.isEmpty(carName)){
            carColorView.setText(carName);
            carColorView.setVisibility(View.VISIBLE);
        }else {
            carColorView.setVisibility(View.GONE);
        }
        carName = carInfo.getConfigure();
        if(!TextUtils.isEmpty(carName)){
            carConfigView.setText(carName);
        }else {
            carConfigView.setVisibility(View.GONE);
        }
    }

    private void showPriceInfo(EnsureOrderDetail orderDetail){
        // Deal and unit prices are shown in 万元, the deposit in 元 and the count in 辆, each joined
        // to its unit by string concatenation.
        transactionPriceItem.setContent(orderDetail.mDealPriceStr + " 万元");
        earnestPriceItem.setContent(orderDetail.mEarnestStr + " 元");
        unitPriceItem.setContent(orderDetail.mSellPrice + " 万元");
        buyCountItem.setContent(orderDetail.mBuyNum + " 辆");
    }

    private void showScheduleInfo(EnsureOrderDetail orderDetail){
        if(!TextUtils.isEmpty(orderDetail.mProductionDate)){
            productionDateItem.setContent(orderDetail.mProductionDate);
        }
        // An order without a city card hides the row, and hasCityCard then lets submitOrder skip
        // the city.
        if(!TextUtils.isEmpty(orderDetail.mCityCard)){
            boardCityItem.setContent(orderDetail.mCityCard);
            hasCityCard = true;
        }else {
            boardCityItem.setVisibility(View.GONE);
            hasCityCard = false;
        }

        // Unlike production date, these three fields are set even when the server value is empty.
        sendCarTimeItem.setContent(orderDetail.mSendCarTime);
        ticketTypeItem.setContent(orderDetail.getTickType());
        ticketSendTimeItem.setContent(orderDetail.mTicketSendTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data, so neither case runs.
        if(data == null) return;

        switch (requestCode){
            case 3:{ // 凭证
                // The picker's paths go to setPicList, and the label becomes visible once the
                // adapter item count exceeds 1.
                ArrayList<String> mPicPickerResult = PhotoWallActivity.pathsFrom(data);
                picAdapter.setPicList(mPicPickerResult);
                if(picAdapter.getItemCount() > 1) {
                    picNumberView.setVisibility(View.VISIBLE);
                }
                picNumberView.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(picAdapter.getDataSize())));
            }break;
            case 5:{ // 上牌城市
                // The city page returns a serializable Address under "address", and only its city
                // name is shown.
                Address address = (Address) data.getSerializableExtra("address");
                boardCityItem.setContent(address.getCityName());
            }break;
        }
    }

    /**
     * Production date, photos and remark are optional and are only copied when present. City (only
     * when hasCityCard is true), send-car time, ticket type and ticket send time are required, and
     * the first empty one shows a toast and stops. The upload check runs last, so field errors
     * come before it.
     */
    private void submitOrder(){
        OrderSubmitForm form = new OrderSubmitForm();
        form.orderNo = getIntent().getStringExtra("order_no");

        // 生产日期
        if(!TextUtils.isEmpty(productionDateItem.getContent())){
            form.productionDate = productionDateItem.getContent();
        }
        // 凭证图片
        if(picAdapter.getItems() != null && picAdapter.getItems().size() > 0){
            form.certificates = picAdapter.getSourcePaths();
        }
        // 上牌城市
        if(hasCityCard){
            if(TextUtils.isEmpty(boardCityItem.getContent())){
                ToastUtils.show("请选择上牌城市");
                return;
            }else {
                form.cityCard = boardCityItem.getContent();
            }
        }
        // 提车时间
        if(TextUtils.isEmpty(sendCarTimeItem.getContent())){
            ToastUtils.show("请选择提车时间");
            return;
        }else form.sendCarTime = sendCarTimeItem.getContent();
        // 票种
        if(TextUtils.isEmpty(ticketTypeItem.getContent())){
            ToastUtils.show("请选择票种");
            return;
        }else if("普通发票".equals(ticketTypeItem.getContent())){
            form.ticketType = 1;
        }else {
            form.ticketType = 2;
        }
        // 票证寄出时间
        if(TextUtils.isEmpty(ticketSendTimeItem.getContent())){
            ToastUtils.show("请选择票证寄出时间");
            return;
        }else form.ticketSendTime = ticketSendTimeItem.getContent();
        // 提交
        String memo = remarkEdit.getText().toString();
        if(!TextUtils.isEmpty(memo)){
            form.memo = memo;
        }
        // Nothing is sent while any photo still lacks an uploaded URL, so the user has to tap
        // again later.
        if(!picAdapter.hasAllUploadedUrls()){
            ToastUtils.show("图片正在上传，请稍等");
            return;
        }
        // The loading dialog is hidden only in the success handler here. Errors go to
        // createRequestCallback.
        showLoadingDialog();
        addSubscription(TradeApiProvider.getTradeApi().buyerModifyOrder(form)
        .compose(RequestTransformer.create(this, createRequestCallback()))
        .subscribe(apiResult -> {
            hideLoadingDialog();
            // Bus subscribers are told about the change before the screen closes.
            RxBus.getInstance().post(new OrderModifiedEvent());
            finish();
        }));
    }

    private void showHint(@StringRes int textId){
        // The hint dialog has an empty title and the string resource as its message.
        DialogUtils.showMessage(this, "", getString(textId));
    }
}
