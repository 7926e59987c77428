/*
 * Drives a form for starting or revising an earnest-money guarantee order, in either the buyer or
 * the seller role. A static createIntent overload stores an entry code, and that code decides
 * which sections are visible, which loadData request runs and how the publish button submits.
 * Server data flows through fillDetail, fillEditDetail or fillOrderWrapper into the pickers, the
 * price fields and the contact card. The price and earnest fields use LengthWatcher, the count
 * stepper and focus changes to keep the earnest amount and fee labels in step. Picker, seller and
 * photo screens return their results through EventBus ModifyFieldEvent messages or
 * onActivityResult. The fields selectedCar, contactUserId, countValue, isBuyer and fromWhere are
 * shared by nearly every method, and the final request is built from them.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.base.GridSpacingDecoration;
import com.lorrenix.bentley.basic.module.bus.EventBus;
import com.lorrenix.bentley.basic.module.util.filter.AmountInputFilter;
import com.lorrenix.bentley.basic.module.util.ClearButtonBinder;
import com.lorrenix.bentley.basic.module.util.DensityUtil;
import com.lorrenix.bentley.basic.module.util.NumberCompare;
import com.lorrenix.bentley.basic.module.util.SpanBuilder;
import com.lorrenix.bentley.basic.module.view.dialog.ChooseDialog;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.service.PreferenceStore;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.PhoneDialer;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basicbiz.browser.BrowserLauncher;
import com.lorrenix.bentley.basicbiz.carselect.ModelSelectBaseActivity;
import com.lorrenix.bentley.basicbiz.carselect.CarSelectCallback;
import com.lorrenix.bentley.basicbiz.event.RefreshEvent;
import com.lorrenix.bentley.entry.domain.CarSourceInfo;
import com.lorrenix.bentley.entry.domain.Address;
import com.lorrenix.bentley.entry.event.OrderEvent;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.PhotoGridAdapter;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcClient;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.event.ModifyFieldEvent;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.EditOrderRequest;
import com.lorrenix.bentley.trade.entry.request.CreateOrderRequest;
import com.lorrenix.bentley.trade.entry.request.EnsureOrderRequest;
import com.lorrenix.bentley.trade.entry.request.OrderDetailRequest;
import com.lorrenix.bentley.trade.entry.request.ReviseOrderRequest;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.domian.OrderCarInfo;
import com.lorrenix.bentley.trade.entry.domian.OrderDetailWrapper;
import com.lorrenix.bentley.trade.view.CountStepperView;
import com.lorrenix.bentley.util.AmountUtils;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 发起定金担保页面
 */
public class CreateEarnest2Activity extends AbsActivity {

    /**
     * Keys for the intent extras. readIntentExtras reads them back, and the remind flag and order
     * id are also read straight from getIntent() later, so the keys must stay identical between
     * writers and readers.
     */
    private static final String EXTRA_ORDER_ID = "order_id";

    private static final String EXTRA_IS_BUYER = "is_buyer"; // 买家

    private static final String EXTRA_ORDER_NO = "order_no";   // 订单编号

    private static final String EXTRA_BIZ_KEY1 = "biz_key1";

    private static final String EXTRA_IS_NEED_REMIND = "is_need_remind";      // 是否需要提示

    private static final String EXTRA_FROM_WHERE = "from_where";

    /**
     * Entry codes kept in fromWhere. The blank-form entry uses the bare value 17, both in
     * createIntent and as the default in readIntentExtras.
     */
    private static final int FROM_ADD_CAR_DETAIL = 16;

    private static final int FROM_EDIT = 18;

    private static final int FROM_ENSURE_DETAIL = 19;

    private static final int FROM_SELL_ENTRY = 20;  // 修改订单

    /**
     * These request codes are matched in onActivityResult. The value 5 is also the number that
     * openSellerBiz passes to the seller module for board-city selection.
     */
    private static final int REQUEST_CODE_CHOOSE_PICS = 3;  // 选图的request code

    private static final int REQUEST_CODE_SELECT_SALE = 4;  // 选业务员的request code

    private static final int REQUEST_CODE_CHOOSE_MARKET = 5;  // 选上牌城市的request code

    /**
     * Zero when the extra is missing. FROM_EDIT only loads data when this or bizKey is non-zero,
     * and the default branch of submitCreateOrder sends it as the order id.
     */
    private long orderId = 0;

    private String orderNo; // 订单编号

    /**
     * Set once from the intent and read by almost every method to choose visibility, loading,
     * validation and the submit path.
     */
    private int fromWhere;

    private long bizKey = 0;

    private boolean isBuyer;    // 是否是买家

    /**
     * In fen, taken from the create-info response. checkPriceRange rejects any unit price above
     * it, so it must be filled by fillOrderWrapper before publishing from the car-source entry.
     */
    private long maxUnitPrice;    // 车辆最大单价 分
    /**
     * In fen per car. Zero means no minimum, and computeEarnestForPrice then falls back to its
     * price bands.
     */
    private long minEarnestUnit = 0;    // 最小单位定金 分

    /**
     * Built in initPickerOptions after bindListeners has run. The click lambdas read these fields
     * only when tapped, so the later initialisation is still in time.
     */
    private List<CharSequence> createDateOptions;

    private List<CharSequence> sendTimeOptions;

    private List<CharSequence> ticketSendTimeOptions;

    private List<CharSequence> ticketTypeOptions;

    // 界面元素
    private TextView tvBackExplain;
    private ItemChoose carInfoSelect;
    private ItemChoose colorLayout;
    private LinearLayout carInfoLayout;
    private TextView carNameText;
    private TextView carColorText;
    private TextView carConfigText;
    private ItemChoose createDateItem;
    private ItemChoose boardCityItem;
    private ItemChoose sendCarTimeItem;
    private RelativeLayout selectSaleLayout;
    private LinearLayout saleLayout;
    private ImageView saleIcon;
    private ImageView callPhoneIcon;
    private LinearLayout saleNameLayout;
    private TextView sponsorTitleText;
    private TextView sponsorHintText;
    private TextView saleNameText;
    private LinearLayout saleTagsLayout;
    private LinearLayout cropNameLayout;
    private TextView saleAddressText;
    private LinearLayout sallerTagsLayout;
    private ItemChoose ticketSendTimeItem;
    private ItemChoose ticketTypeItem;
    private EditText unitPriceEdit;
    private CountStepperView countStepper;
    private TextView earnestPriceTitleText;
    private TextView earnestTitleHintText;
    private TextView transactionPriceText;
    private EditText earnestPriceEdit;
    private TextView earnestHintText;
    private TextView ruleTitleText;
    private EditText remarkEdit;
    private ImageView deleteIcon;
    private TextView picNumberText;
    private RecyclerView picRecycler;
    private View serviceFeeContainer;
    private TextView sumEarnestText;
    private TextView serviceChargeText;
    private TextView avoidCostText;
    private TextView waitPayText;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private TextView publishButton;

    /**
     * Replaced by a fresh adapter each time initPhotoGrid runs, so any images added to the old
     * adapter are dropped.
     */
    private PhotoGridAdapter picAdapter;

    private long sellerId;  // 卖家ID

    private boolean isSellerCityShown;  // 是否需要显示上牌城市

    /**
     * Mirrors the stepper value and defaults to 1. It multiplies the per-car earnest, the total
     * price, the service fee and the per-car minimum check.
     */
    private int countValue = 1;

    /**
     * Written only by applyContact and applyCropInfo. While it stays 0, submitCreateOrder shows a
     * toast and sends nothing.
     */
    private long contactUserId; // 对方用户 ID：买家发起时为卖家，卖家发起时为买家

    /**
     * The car that the model and colour pickers and both submit methods work on. It stays null
     * until a model is picked or order data is applied.
     */
    private CarSourceInfo selectedCar;

    /**
     * Entry from an existing guarantee's details. loadData fetches the order by its number and
     * fillDetail shows it read-only.
     */
    public static Intent createIntent(Context context, String orderNo, boolean isBuyer) {
        return new Intent(context, CreateEarnest2Activity.class).putExtra(EXTRA_FROM_WHERE, FROM_ENSURE_DETAIL)
                .putExtra(EXTRA_ORDER_NO, orderNo).putExtra(EXTRA_IS_BUYER, isBuyer);
    }

    /**
     * Entry for a seller revising a returned order. initTitleAndInputs forces the seller role, and
     * publish goes to submitEditOrder.
     */
    public static Intent createIntent(Context context, String orderNo) {
        return new Intent(context, CreateEarnest2Activity.class).putExtra(EXTRA_FROM_WHERE, FROM_SELL_ENTRY)
                .putExtra(EXTRA_ORDER_NO, orderNo).putExtra(EXTRA_IS_BUYER, false);
    }

    /**
     * @param isBuyer      是否是买家
     * @param isNeedRemind 是否需要提示
     */
    public static Intent createIntent(Context context, boolean isBuyer, boolean isNeedRemind) {
        // Blank-form entry, where the user picks the car and the counterparty. No data is loaded,
        // and the remind flag only decides whether the tip dialog opens on start.
        Intent intent = new Intent(context, CreateEarnest2Activity.class);
        intent.putExtra(EXTRA_FROM_WHERE, 17);
        intent.putExtra(EXTRA_IS_BUYER, isBuyer);
        intent.putExtra(EXTRA_IS_NEED_REMIND, isNeedRemind);
        return intent;
    }

    /**
     * Entry from a car source's detail page. The order id is later sent to getCreateInfo and, as
     * sourceType 1, to createOrder.
     */
    public static Intent createIntent(Context context, Long orderId) {
        Intent intent = new Intent(context, CreateEarnest2Activity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_FROM_WHERE, FROM_ADD_CAR_DETAIL);
        return intent;
    }

    /**
     * Edit entry identified by order id and/or bizKey. If both are zero, loadData shows the empty
     * form without a request.
     */
    public static Intent createIntent(Context context, long orderId, long bizKey) {
        Intent intent = new Intent(context, CreateEarnest2Activity.class);
        intent.putExtra(EXTRA_FROM_WHERE, FROM_EDIT);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_BIZ_KEY1, bizKey);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_earnest_create;
    }

    @Override
    protected void onInit(Bundle savedInstanceBundle) {

        // The steps run in a fixed order: the extras must be read before initUi branches on
        // fromWhere and isBuyer, and the views must be bound before any listener is attached.
        super.onInit(savedInstanceBundle);

        readIntentExtras();

        bindViews();

        bindListeners();

        initUi();

        initPickerOptions();
        
    }

    private void readIntentExtras() {
        // The defaults select the blank-form entry in the buyer role when extras are missing.
        fromWhere = getIntent().getIntExtra(EXTRA_FROM_WHERE, 17);
        orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, 0);
        bizKey = getIntent().getLongExtra(EXTRA_BIZ_KEY1, 0);
        isBuyer = getIntent().getBooleanExtra(EXTRA_IS_BUYER, true);
        orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
    }

    private void bindViews() {
        // Every view is looked up once here. All later methods use these fields, so this must run
        // before bindListeners and initUi.
        tvBackExplain = (TextView) findView(R.id.tv_back_explain);
        carInfoSelect = (ItemChoose) findView(R.id.car_info_select);
        colorLayout = (ItemChoose) findView(R.id.color_layout);
        carInfoLayout = (LinearLayout) findView(R.id.car_info);
        carNameText = (TextView) findView(R.id.carName);
        carColorText = (TextView) findView(R.id.carColor);
        carConfigText = (TextView) findView(R.id.carConfig);
        createDateItem = (ItemChoose) findView(R.id.create_date);
        boardCityItem = (ItemChoose) findView(R.id.board_city);
        sendCarTimeItem = (ItemChoose) findView(R.id.send_car_time);
        selectSaleLayout = (RelativeLayout) findView(R.id.select_sale);
        saleLayout = (LinearLayout) findView(R.id.sale_layout);
        saleIcon = (ImageView) findView(R.id.sale_icon);
        callPhoneIcon = (ImageView) findView(R.id.iv_callPhone);
        saleNameLayout = (LinearLayout) findView(R.id.view_saleName);
        sponsorTitleText = (TextView) findView(R.id.tv_sponsor_title);
        sponsorHintText = (TextView) findView(R.id.tv_sponsor_hint);
        saleNameText = (TextView) findView(R.id.sale_name);
        saleTagsLayout = (LinearLayout) findView(R.id.sale_tags_ll);
        cropNameLayout = (LinearLayout) findView(R.id.view_cropName);
        saleAddressText = (TextView) findView(R.id.sale_address);
        sallerTagsLayout = (LinearLayout) findView(R.id.saller_tags_ll);
        ticketSendTimeItem = (ItemChoose) findView(R.id.ticket_send_time);
        ticketTypeItem = (ItemChoose) findView(R.id.ticket_type);
        unitPriceEdit = (EditText) findView(R.id.unit_price);
        countStepper = (CountStepperView) findView(R.id.view_stepper_count);
        earnestPriceTitleText = (TextView) findView(R.id.tv_earnest_price_title);
        earnestTitleHintText = (TextView) findView(R.id.tv_earnest_title_hint);
        transactionPriceText = (TextView) findView(R.id.transaction_price);
        earnestPriceEdit = (EditText) findView(R.id.earnest_price);
        earnestHintText = (TextView) findView(R.id.tv_earnest_hint);
        ruleTitleText = (TextView) findView(R.id.tv_rule_title);
        remarkEdit = (EditText) findView(R.id.edit_remark);
        deleteIcon = (ImageView) findView(R.id.iv_delete);
        picNumberText = (TextView) findView(R.id.pic_number);
        picRecycler = (RecyclerView) findView(R.id.recycler_pic);
        serviceFeeContainer = findView(R.id.ll_service_fee_container);
        sumEarnestText = (TextView) findView(R.id.sum_earnest);
        serviceChargeText = (TextView) findView(R.id.service_charge);
        avoidCostText = (TextView) findView(R.id.avoid_cost);
        waitPayText = (TextView) findView(R.id.wait_pay);
        agreementCheckBox = (CheckBox) findView(R.id.checkbox);
        agreementText = (TextView) findView(R.id.agreement);
        publishButton = (TextView) findView(R.id.btn_publish);
    }

    private void bindListeners() {
        // The model row and the colour row share one handler, which tells them apart by view id.
        carInfoSelect.setOnClickListener(this::onCarInfoClick);

        colorLayout.setOnClickListener(this::onCarInfoClick);

        // Picking "自定义" opens CustomInfoActivity with type 1. The custom text comes back later as
        // a ModifyFieldEvent, and onFieldEvent maps type 1 to this row.
        createDateItem.setOnClickListener((View v) -> new ChooseDialog(this, "请选择生产日期", createDateOptions, (index, content) -> {
            if ("自定义".equals(content)) {
                openCustomInfo(1);
            } else {
                createDateItem.setContent(content);
            }
        }).show());

        // 选择上牌城市
        boardCityItem.setOnClickListener(v -> openSellerBiz(5));

        // 选择卖家
        saleLayout.setOnClickListener(v -> openSellerSelect());

        selectSaleLayout.setOnClickListener(v -> openSellerSelect());

        // Custom send time uses type 2, the code that onFieldEvent routes to sendCarTimeItem.
        sendCarTimeItem.setOnClickListener((View v) -> new ChooseDialog(this, "请选择提车时间", sendTimeOptions, (index, content) -> {
            if ("自定义".equals(content)) {
                openCustomInfo(2);
            } else {
                sendCarTimeItem.setContent(content);
            }
        }).show());

        // 提车时间标题右侧加问号图标，点击弹出说明
        TextView sendCarTitleV = sendCarTimeItem.getTitleTextView();

        // 问号图标
        sendCarTitleV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.content_ic_question_orange, 0);

        // 设置图片距离文字的距离
        sendCarTitleV.setCompoundDrawablePadding(DensityUtil.dp2px(this, 5.0F));

        // 提车时间
        sendCarTitleV.setOnClickListener(v -> {
            // Tapping the title, rather than the row, opens the explanation, while tapping the row
            // opens the picker.
            showHintDialog(R.string.trade_car_send_hint);
        });

        // 选择票证寄出时间
        ticketSendTimeItem.setOnClickListener((View v) -> new ChooseDialog(this, "请选择票证寄出时间", ticketSendTimeOptions, (index, content) -> {
            // Custom ticket send time uses type 3, which onFieldEvent writes to
            // ticketSendTimeItem.
            if ("自定义".equals(content)) {
                openCustomInfo(3);
            } else {
                ticketSendTimeItem.setContent(content);
            }
        }).show());

        // 换成问号
        TextView ticketSendTitleV = ticketSendTimeItem.getTitleTextView();
        ticketSendTitleV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.content_ic_question_orange, 0);
        ticketSendTitleV.setCompoundDrawablePadding(DensityUtil.dp2px(this, 5.0F));
        ticketSendTitleV.setOnClickListener(v -> showHintDialog(R.string.trade_ticket_send_hint));

        // 选择票种
        ticketTypeItem.setOnClickListener((View v) -> new ChooseDialog(this, "请选择票种", ticketTypeOptions, (index, content) -> ticketTypeItem.setContent(content)).show());

        // 车源入口选择业务员，其余入口拨打电话
        callPhoneIcon.setOnClickListener(view -> {
            // On the car-source entry the icon opens the seller selector, but only while
            // saleLayout is still clickable; fillOrderWrapper turns that off when the seller is
            // fixed. Every other entry dials the phone number shown on the card.
            if (fromWhere == FROM_ADD_CAR_DETAIL) {
                if (saleLayout.isClickable()) {
                    openSellerSelect();
                }
            } else {
                callSeller();
            }
        });

        // 服务费说明
        findView(R.id.view_service_charge_explain).setOnClickListener(v -> showHintDialog(R.string.trade_service_fee_hint));

        // 选择同意协议
        agreementCheckBox.setOnClickListener((View v) -> updatePublishState());

        // The seller-revision entry updates the existing order. Every other entry creates a new
        // order.
        publishButton.setOnClickListener((View v) -> {
            // 修改订单入口
            if (fromWhere == FROM_SELL_ENTRY) {
                submitEditOrder();
            } else {
                submitCreateOrder();
            }
        });

        // Receives the text typed on CustomInfoActivity. The subscription is kept in
        // compositeSubscription together with the network calls.
        Subscription subscription = EventBus.getInstance().toObservable(ModifyFieldEvent.class).subscribe(this::onFieldEvent);
        compositeSubscription.add(subscription);

    }

    private void initUi() {

        // Titlebar
        initTitleAndInputs();

        // Runs after initTitleAndInputs because the seller-revision case there sets isBuyer to
        // false, and the labels depend on that role.
        updateLabels();

    }

    private void initTitleAndInputs() {

        // Both entry kinds start with the same title. The seller-revision branch below replaces
        // it.
        initTitle("发起定金担保", v -> onBackPressed());
        setTitleColor(R.color.black_373737);
        setRightText(R.string.trade_order_create_right, (View v) -> {
            // The rules page differs for buyer and seller. isBuyer is read when tapped, so the
            // forced seller role applies here.
            BrowserLauncher.open(this, isBuyer ? "https://b.dealer.example/sellCar/show.htm?pathName=act17010403"
                    : "http://b.dealer.example/sellCar/show.htm?pathName=act17071301");
        });

        // Hidden at first and shown only once a car that needs a board city is applied.
        boardCityItem.setVisibility(View.GONE);

        // 设置限制金额的输入框
        InputFilter[] priceFilters = {new AmountInputFilter()};
        // 输入的车辆单价
        unitPriceEdit.setFilters(priceFilters);
        // The argument is not a character limit. LengthWatcher uses the value 5 to apply the
        // unit-price rules: a cap of 3000 in units of ten thousand yuan and a recalculation of the
        // earnest.
        unitPriceEdit.addTextChangedListener(new LengthWatcher(5));

        // 输入的定金单价
        earnestPriceEdit.setFilters(priceFilters);
        // The value 6 selects the earnest rules in LengthWatcher: a cap of 1,000,000 yuan and a
        // refresh of the fee labels.
        earnestPriceEdit.addTextChangedListener(new LengthWatcher(6));
        // When focus leaves the earnest field, an earnest below the computed minimum is raised
        // back to that minimum.
        earnestPriceEdit.setOnFocusChangeListener(this::onEarnestFocusChange);

        // 初始化购买数量框的限制
        countStepper.setMinCount(1, "当前单次购买数量不能少于" + String.valueOf(1) + "辆");
        // Keeps the count between 1 and 999, and the stepper shows the given message when a limit
        // is hit.
        countStepper.setMaxCount(999, "当前单次购买数量不能超过" + String.valueOf(999) + "辆");
        // countValue must be updated before recalcEarnest, because the earnest and the total price
        // are both multiplied by it.
        countStepper.setOnCountChangeListener(count -> {
            countValue = count;
            recalcEarnest();
        });

        // 删除输入的说明文字
        ClearButtonBinder.bind(this, remarkEdit, deleteIcon);

        // 图片数量提示
        picNumberText.setVisibility(View.GONE);

        // 初始化图片列表
        picRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        picRecycler.addItemDecoration(new GridSpacingDecoration(3, 20, false));

        // Turned off so the photo grid scrolls together with the enclosing page rather than on its
        // own.
        picRecycler.setNestedScrollingEnabled(false);

        initPhotoGrid();

        // Visibility per entry: the detail entries show a read-only car card and hide the pickers,
        // while the blank and edit entries hide the card and keep the pickers.
        switch (fromWhere) {
            case FROM_ADD_CAR_DETAIL:
            case FROM_ENSURE_DETAIL:
                selectSaleLayout.setVisibility(View.GONE);
                carInfoSelect.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);

                loadData();
                break;
            // Blank-form entry, with nothing to load. Only the optional reminder dialog is shown.
            case 17:
                saleLayout.setVisibility(View.GONE);
                carInfoLayout.setVisibility(View.GONE);
                if (getIntent().getBooleanExtra(EXTRA_IS_NEED_REMIND, false)) {
                    DialogUtils.showViewDialog(this, "", R.layout.trade_dialog_ensure_tip,
                            getString(R.string.trade_dialog_trade_hint_btn_sure), null);
                }
                break;
            // Edit entry: loads the revise info, which fills the pickers through fillOrderWrapper
            // and applyOrderCar.
            case FROM_EDIT:
                saleLayout.setVisibility(View.GONE);
                carInfoLayout.setVisibility(View.GONE);
                boardCityItem.setVisibility(View.GONE);

                loadData();
                break;
            case FROM_SELL_ENTRY:
                initTitle("修改订单", view -> onBackPressed());
                // Forced here rather than read from the intent, so every later role check treats
                // the user as the seller.
                isBuyer = false;

                loadData();

                break;
        }

        // Only the bracketed agreement title is clickable. The span opens a page chosen by role
        // when tapped.
        SpannableStringBuilder builder = SpanBuilder.from("我已阅读并同意").append("《定金担保交易协议》").span(createAgreementSpan()).build();
        // A ClickableSpan only reacts to taps when the TextView has a LinkMovementMethod.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);
    }

    // 更新界面文字
    private void updateLabels() {
        // Every label switches between the buyer's view, where the counterparty is the seller, and
        // the seller's view.
        sponsorTitleText.setText(isBuyer ? "卖家信息" : "买家信息");
        sponsorHintText.setText(isBuyer ? "请选择卖家" : "请选择买家");
        earnestPriceTitleText.setText(isBuyer ? "定金金额" : "需缴定金");
        ruleTitleText.setText(isBuyer ? "双向赔付说明" : "需缴定金说明");
        earnestHintText.setText(isBuyer ? R.string.trade_create_order_earnest_tip : R.string.trade_seller_create_order_earnest_tip);
        earnestTitleHintText.setVisibility(isBuyer ? View.VISIBLE : View.GONE);


        // 卖家不显示服务费
        serviceFeeContainer.setVisibility(isBuyer ? View.VISIBLE : View.GONE);

        // The seller role starts with default ticket choices. The buyer starts with empty rows,
        // which the create request's own validation then handles.
        ticketSendTimeItem.setContent(isBuyer ? "" : "后寄(7天以内)");
        ticketTypeItem.setContent(isBuyer ? "" : "普通发票");

        // Only the buyer shows the fee rows, so only that role resets them to zero here.
        // updateFeeLabels fills them once a price exists.
        if (isBuyer) {
            sumEarnestText.setText("0 元");
            serviceChargeText.setText("0 元");
            avoidCostText.setText("0 元");
            waitPayText.setText("0 元");
        }
    }

    private void onEarnestFocusChange(View v, boolean hasFocus) {
        // Checks only when focus leaves the field, so the user can type freely and is corrected
        // afterwards.
        if (!hasFocus) {
            double price = 0.0d;
            if (!TextUtils.isEmpty(unitPriceEdit.getText().toString())) {
                price = Double.valueOf(unitPriceEdit.getText().toString());
            }
            // The minimum is in yuan. For a buyer it comes from the unit price in units of ten
            // thousand yuan, converted to fen for computeEarnestForPrice. For a seller it is 1000
            // yuan per car, so 3 cars give 3000.
            long endPrice = isBuyer ? computeEarnestForPrice(AmountUtils.wanToFen("" + price)) : countValue * 1000;

            String temp = earnestPriceEdit.getText().toString();
            // An empty field is filled with the minimum without a toast.
            if (TextUtils.isEmpty(temp)) {
                earnestPriceEdit.setText(String.valueOf(endPrice));
            } else if (NumberCompare.greaterThan(String.valueOf(endPrice), temp)) {
                earnestPriceEdit.setText(String.valueOf(endPrice));
                // Puts the cursor before the last digit of the newly set value.
                earnestPriceEdit.setSelection(earnestPriceEdit.getText().toString().length() - 1);
                ToastUtils.show(String.format("定金金额不能小于%s元", String.valueOf(endPrice)));
            }
        }
    }

    private void initPhotoGrid() {
        // Resets the count text, because this method is also called again to rebuild the grid for
        // loaded orders.
        picNumberText.setText(getString(R.string.trade_earnest_pic_num, "0"));
        // Up to 9 photos. setEditable(false) is applied right after construction.
        picAdapter = new PhotoGridAdapter(this, true, 9, false);
        picAdapter.setEditable(false);
        picAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(this, ImageViewerActivity.class);
            // The viewer receives the adapter's current image paths and opens at the tapped
            // position.
            intent.putExtra(ImageViewerActivity.EXTRA_IMAGES, (ArrayList) picAdapter.getImagePaths());
            intent.putExtra(ImageViewerActivity.EXTRA_POSITION, position);
            startActivity(intent);
        });
        picAdapter.setOnAddClickListener(() -> {
            // Asks the photo wall for only the slots left, for example 9 − 4 = 5 when four photos
            // are present.
            startActivityForResult(PhotoWallActivity.createIntent(this, 9 - picAdapter.getImageCount()), REQUEST_CODE_CHOOSE_PICS);
        });
        picAdapter.setOnItemRemoveListener(count -> {
            picNumberText.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(picAdapter.getImageCount())));
            // The count text hides again once the adapter reports one item or fewer.
            if (picAdapter.getItemCount() <= 1) {
                picNumberText.setVisibility(View.GONE);
            }
        });
        picRecycler.setAdapter(picAdapter);
    }

    /**
     * The order of each list is the order shown in ChooseDialog. The "自定义" entries trigger the
     * custom-input page instead of being stored.
     */
    private void initPickerOptions() {
        createDateOptions = new ArrayList<>();
        createDateOptions.add("3个月以内");
        createDateOptions.add("6个月以内");
        createDateOptions.add("1年以内");
        createDateOptions.add("库存(1-3年)");
        createDateOptions.add("自定义");

        sendTimeOptions = new ArrayList<>();
        sendTimeOptions.add("付定金后1-3天");
        sendTimeOptions.add("付定金后3-7天");
        sendTimeOptions.add("付定金后7-15天");
        sendTimeOptions.add("付定金后15-30天");

        ticketSendTimeOptions = new ArrayList<>();
        ticketSendTimeOptions.add("发车当天");
        ticketSendTimeOptions.add("后寄(7天以内)");
        ticketSendTimeOptions.add("后寄(15天以内)");
        ticketSendTimeOptions.add("自定义");

        ticketTypeOptions = new ArrayList<>();
        ticketTypeOptions.add("普通发票");
        ticketTypeOptions.add("增值税发票");
    }

    private void onCarInfoClick(View v) {
        try {
            // The model row opens the single-select model picker. The colour row needs a model
            // first, because the colour module is queried by car type and model id.
            if (v.getId() == R.id.car_info_select) {
                // 选择车型
                ModelSelectBaseActivity.start(this,
                        ModelSelectBaseActivity.class,
                        new ModelSelectBaseActivity.Params(1).setMultiSelect(false),
                        new CarSelectCallback(), car -> {
                            // A new model clears any colour chosen for the previous one before the
                            // new car is stored.
                            if (!TextUtils.isEmpty(colorLayout.getContent())) {
                                colorLayout.setContent("");
                            }
                            selectedCar = car;
                            if (selectedCar != null) {
                                applyCarInfo();
                            }
                        });
            } else {
                // Without a model there is nothing to query colours for, so the user is prompted
                // instead.
                if (selectedCar == null) {
                    ToastUtils.show("请选择车型");
                    return;
                }
                // 获取车辆颜色
                RpcClient.getColorModule().selectColor(this, selectedCar.carType.intValue(), selectedCar.modelId.longValue(), (interiorColor, exteriorColor) -> {
                    // A cancelled or partial colour choice leaves the previous colours in place.
                    if (interiorColor == null || exteriorColor == null) {
                        return;
                    }

                    long interiorId = 0;
                    if (interiorColor.id != null) {
                        interiorId = interiorColor.id;
                    }

                    String interiorName = "";
                    if (interiorColor.name != null) {
                        interiorName = interiorColor.name;
                    }

                    // A null id becomes 0 and a null name becomes an empty string. The long id is
                    // narrowed to the int field through its decimal string.
                    selectedCar.innerColorId = Integer.parseInt(interiorId + "");
                    selectedCar.innerColorName = interiorName;

                    long exteriorId = 0;
                    if (exteriorColor.id != null) {
                        exteriorId = exteriorColor.id;
                    }

                    String exteriorName = "";
                    if (exteriorColor.name != null) {
                        exteriorName = exteriorColor.name;
                    }

                    selectedCar.outerColorId = Integer.parseInt(exteriorId + "");
                    // The exterior name is written with the same null-to-empty rule as
                    // exteriorName above.
                    selectedCar.outerColorName = exteriorColor.name != null ? exteriorColor.name : "";

                    // 基本信息视图的颜色
                    colorLayout.setContent(getString(R.string.trade_source_color,exteriorName, interiorName));
                });
            }
        } catch (ModuleNotAssembledException e) {
            // If the model or colour module is not assembled, the click is only logged and the
            // user sees nothing.
            e.printStackTrace();
        }
    }

    private void applyCarInfo() {
        // Stored alongside the visibility change so both follow the car's needBoardCity.
        isSellerCityShown = selectedCar.needBoardCity();
        if (isSellerCityShown) {
            boardCityItem.setVisibility(View.VISIBLE);
        } else {
            boardCityItem.setVisibility(View.GONE);
        }

        // Shows the full name, falling back to the model name and then the series name.
        carInfoSelect.setContent(pickFirstNonEmpty(selectedCar.fullName, selectedCar.modelName, selectedCar.seriesName));

        // The colour text is only refreshed when both the exterior and interior names are present.
        if (StringUtils.isNotEmpty(selectedCar.outerColorName) && StringUtils.isNotEmpty(selectedCar.innerColorName)) {
            colorLayout.setContent(selectedCar.outerColorName + " / " + selectedCar.innerColorName);
        }
    }

    // 买家呼叫卖家 卖家呼叫买家
    private void callSeller() {
        // Dialing applies only to the detail and seller-revision entries. Elsewhere the icon does
        // nothing through this path.
        if (fromWhere == FROM_ENSURE_DETAIL ||
                fromWhere == FROM_SELL_ENTRY) {
            trackEvent("ensure_detail_call_phone_click");
            // Relies on applyContact and applyCropInfo writing "name phone" with one space. The
            // second piece is taken as the number, so a card showing only a name gives a toast
            // instead.
            String[] salemanName = saleNameText.getText().toString().split(" ");
            if (salemanName.length > 1) {
                //有姓名电话，进入电话拨打界面
                PhoneDialer.call(this, salemanName[1]);
            } else {
                ToastUtils.show("该用户没有联系方式");
            }
        }
    }

    // 勾选协议，设置最后的发起定金担保是否可点击
    private void updatePublishState() {
        // The publish button is enabled exactly when the agreement is ticked.
        if (agreementCheckBox.isChecked()) {
            publishButton.setEnabled(true);
        } else {
            publishButton.setEnabled(false);
        }
    }

    private void onFieldEvent(ModifyFieldEvent event) {
        // The type codes match those passed to openCustomInfo in bindListeners (1 date, 2 send
        // time, 3 ticket send time). Any other type is ignored.
        switch (event.type) {
            case 1:
                createDateItem.setContent(event.content);
                break;
            case 2:
                sendCarTimeItem.setContent(event.content);
                break;
            case 3:
                ticketSendTimeItem.setContent(event.content);
                break;
        }
    }

    // 转入自定义页面
    private void openCustomInfo(int type) {
        // Nothing is returned here. The custom text arrives later as a ModifyFieldEvent.
        startActivity(CustomInfoActivity.createIntent(this, type));
    }

    // 进入上牌城市选择界面
    private void openSellerBiz(int type) {
        try {
            // If the seller module is not assembled, the user sees the exception's tip text.
            RpcClient.getSellerModule().open(this, "seller_biz", type);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getTip());
        }
    }

    // 选择卖家的界面
    private void openSellerSelect() {
        // Passes the current sellerId, which fillOrderWrapper sets when the seller is not fixed.
        // The chosen CropInfo comes back to onActivityResult.
        startActivityForResult(SelectSellerActivity.createIntent(this, sellerId), REQUEST_CODE_SELECT_SALE);
    }

    /**
     * 重新计算定金金额
     */
    private void recalcEarnest() {
        // Recomputes the total price, the default earnest and the fee labels from the unit price
        // and countValue. The unit price is read in units of ten thousand yuan, and an empty field
        // counts as zero.
        double number = 0d;
        if (!TextUtils.isEmpty(unitPriceEdit.getText().toString())) {
            number = Double.valueOf(unitPriceEdit.getText().toString());
        }
        // With no positive price the earlier total, earnest and fees stay as they were.
        if (number <= 0) {
            return;
        }
        // 订单总价
        double totalPrice = countValue * number;
        // The total is unit price × count, still in ten-thousand-yuan units. For example, 30 × 2 =
        // 60.
        transactionPriceText.setText(AmountUtils.format(totalPrice));

        // Overwrites the earnest field. That fires the earnest LengthWatcher, and updateFeeLabels
        // is also called right after.
        long endPrice = isBuyer ? computeEarnestForPrice(AmountUtils.wanToFen("" + number)) : countValue * 1000;
        earnestPriceEdit.setText(String.valueOf(endPrice));

        updateFeeLabels(number);
    }

    private void updateFeeLabels(double number) {
        // The earnest total is taken from the field as typed in yuan, not from the computed value,
        // so a manually raised earnest shows here.
        sumEarnestText.setText(String.format("%s元", AmountUtils.formatAmount(earnestPriceEdit.getText().toString())));
        // The fee is 0.2 percent of the total in yuan. For example, 30 × 10000 × 2 × 0.002 = 1200.
        double serviceValue = number * 10000 * countValue * 0.002;
        serviceChargeText.setText(String.format("%s元", AmountUtils.formatAmount(String.valueOf(serviceValue))));
        // The fee is shown again as a negative amount, and the amount payable equals the earnest
        // total.
        avoidCostText.setText(String.format("-%s", serviceChargeText.getText().toString()));
        waitPayText.setText(sumEarnestText.getText().toString());
    }

    // 单价区间对应定金：[0,20) 1000，[20,50) 2000，[50,100) 4000，其余 6000
    private long computeEarnestForPrice(double price) {
        // Returns the default earnest in yuan for all cars. The price is in fen. Example: 30 in
        // ten-thousand units is at least 20 and below 50, so 2000 per car; with a count of 2 the
        // result is 4000.
        long unitEarnest = 0;

        // 车源入口有最小单位定金时按它计算
        long minUnitEarnest = (fromWhere == FROM_ADD_CAR_DETAIL) && minEarnestUnit > 0 ? minEarnestUnit / 100 : 0;      // 元

        // The server minimum is in fen and is used only on the car-source entry, divided by 100 to
        // get yuan, for example 300000 fen gives 3000. Zero falls through to the price bands.
        if (minUnitEarnest == 0) {
            if (price <= 0) {
                unitEarnest = 0;
            } else if (price < AmountUtils.wanToFen("20")) {
                unitEarnest = 1000;
            } else if (price < AmountUtils.wanToFen("50")) {
                unitEarnest = 2000;
            } else if (price < AmountUtils.wanToFen("100")) {
                unitEarnest = 4000;
            } else {
                unitEarnest = 6000;
            }
        } else {
            unitEarnest = minUnitEarnest;
        }

        // Scaled by the current countValue, so the count must be updated before calling.
        return unitEarnest * countValue;
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // Picks the request by entry. Each response clears the loading layout and is handed to the
        // matching fill method. Errors go to the page-level layouts built by
        // createRequestCallback.
        super.loadData();
        showLoadingLayout();

        Subscription subscription;
        // The blank-form entry has no case here and returns before anything is subscribed.
        switch (fromWhere) {
            case FROM_ENSURE_DETAIL:
            case FROM_SELL_ENTRY:
                OrderDetailRequest createRequest = new OrderDetailRequest();
                createRequest.orderNo = orderNo;
                // The two order-number entries share one request and differ only in how the result
                // is shown: read-only for the detail entry, editable for the seller revision.
                subscription = OrderApiService.getInstance().getOrderDetail(createRequest).compose(RequestTransformer.pageTransformer(this, createRequestCallback())).subscribe(detail -> {
                    showContentLayout();
                    if (detail != null) {
                        if (fromWhere == FROM_ENSURE_DETAIL) {
                            fillDetail(detail);
                        } else {
                            fillEditDetail(detail);
                        }
                    }
                });
                break;
            case FROM_ADD_CAR_DETAIL:
                EnsureOrderRequest orderDetailRequest = new EnsureOrderRequest();
                // Read again from the intent rather than from orderId, but both come from the same
                // extra.
                orderDetailRequest.orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, 0);
                subscription = OrderApiService.getInstance().getCreateInfo(orderDetailRequest).compose(RequestTransformer.pageTransformer(this, createRequestCallback())).subscribe(wrapper -> {
                    showContentLayout();
                    if (wrapper != null) {
                        fillOrderWrapper(wrapper);

                        if (wrapper.needRemind()) {
                            DialogUtils.showViewDialog(this, "", R.layout.trade_dialog_ensure_tip,
                                    getString(R.string.trade_dialog_trade_hint_btn_sure), null);
                        }
                    }
                });
                break;
            case FROM_EDIT:
                // With neither id there is nothing to revise, so the empty form is shown at once.
                if (!hasId(orderId) && !hasId(bizKey)) {
                    showContentLayout();
                    return;
                }
                ReviseOrderRequest reviseOrderRequest = new ReviseOrderRequest();
                reviseOrderRequest.orderId = orderId;
                reviseOrderRequest.bizKey = bizKey;
                subscription = OrderApiService.getInstance().getReviseInfo(reviseOrderRequest).compose(RequestTransformer.pageTransformer(this, createRequestCallback())).subscribe(wrapper -> {
                    showContentLayout();
                    if (wrapper != null) {
                        fillOrderWrapper(wrapper);
                    }
                });
                break;
            default:
                return;
        }
        compositeSubscription.add(subscription);
    }

    /**
     * Failures replace the content with an error or network layout instead of a toast, because the
     * page cannot be used without the loaded data.
     */
    private RequestCallback createRequestCallback() {
        return new RequestCallback() {
            @Override
            public void onServerError(String errType, String errMsg) {
                CreateEarnest2Activity.this.showErrorLayout(errMsg);
            }

            @Override
            public void onNetworkError(Throwable e) {
                CreateEarnest2Activity.this.showNetErrorLayout();
            }
        };
    }

    /**
     * 修改订单时填充数据
     */
    private void fillEditDetail(EnsureOrderDetail detail) {

        // Editable prefill for the seller revision. It shows the return reason, fills the pickers
        // through applyOrderCar and hides the counterparty selector.
        if (detail != null) {
            // 退回说明
            tvBackExplain.setVisibility(View.VISIBLE);
            tvBackExplain.setText(detail.returnReason);

            // 从原订单中获取车源信息
            if (detail.carInfo != null) {
                // Copies the order's car fields one by one into an OrderCarInfo, the type that
                // applyOrderCar takes.
                OrderCarInfo item = new OrderCarInfo();
                item.carType = detail.carInfo.carType;
                item.modelId = detail.carInfo.modelId;
                item.brandId = detail.carInfo.brandId;
                item.modelName = detail.carInfo.modelName;
                item.configName = detail.carInfo.configName;
                item.configDetail = detail.carInfo.configDetail;
                item.outerColorId = detail.carInfo.outerColorId;
                item.outerColorName = detail.carInfo.outerColorName;
                item.innerColorId = detail.carInfo.innerColorId;
                item.innerColorName = detail.carInfo.innerColorName;

                applyOrderCar(item);
            }

            if (StringUtils.isNotEmpty(detail.produceDate)) {
                // 生产日期
                createDateItem.setContent(detail.produceDate);
            }

            // 是否需要显示上牌城市
            if (detail.carInfo != null && detail.carInfo.needBoardCity()) {
                // Shown only when the car needs a board city. An empty city leaves the row visible
                // with its previous content.
                boardCityItem.setVisibility(View.VISIBLE);

                // 上牌城市
                if (StringUtils.isNotEmpty(detail.boardCity)) {
                    boardCityItem.setContent(detail.boardCity);
                }
            } else {
                // 不显示
                boardCityItem.setVisibility(View.GONE);
            }

            // 业务员
            if (detail.contact != null) {
                applyContact(detail.contact);
            }

            // The counterparty is fixed for a revision, so the card neither opens the selector nor
            // is replaced.
            saleLayout.setClickable(false);
            selectSaleLayout.setVisibility(View.GONE);

            // The earnest is read from the order inside fillPriceAndCount for this entry, so no
            // recalculation follows.
            fillPriceAndCount(detail);

            if (!TextUtils.isEmpty(detail.remark)) {
                // 备注
                remarkEdit.setText(detail.remark);
            }

            // 图片
            if (detail.pics != null && detail.pics.size() > 0) {
                picNumberText.setVisibility(View.VISIBLE);
                // Rebuilds the grid first so the server images do not stack on earlier ones. The
                // count text is written after, because initPhotoGrid resets it to zero.
                initPhotoGrid();
                picNumberText.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(detail.pics.size())));
                picAdapter.addImages(detail.pics);
            }

            // Written without empty checks, so empty values from the server clear these rows.
            sendCarTimeItem.setContent(detail.sendCarTime);

            ticketTypeItem.setContent(detail.getTicketType());
            ticketSendTimeItem.setContent(detail.ticketSendTime);
        }
    }

    /**
     * 填充定保详情数据
     */
    private void fillDetail(EnsureOrderDetail detail) {

        // Read-only view of an existing order. The car goes to the static card through
        // showOrderCar, the contact card is locked and the earnest is recomputed.
        if (detail != null) {

            // 上牌城市
            if (detail.carInfo != null && detail.carInfo.needBoardCity()) {
                boardCityItem.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(detail.boardCity)) {
                    boardCityItem.setContent(detail.boardCity);
                }
            } else {
                boardCityItem.setVisibility(View.GONE);
            }

            // 车源信息
            if (detail.carInfo != null) {
                OrderCarInfo item = new OrderCarInfo();
                item.carType = detail.carInfo.carType;
                item.modelId = detail.carInfo.modelId;
                item.brandId = detail.carInfo.brandId;
                item.modelName = detail.carInfo.modelName;
                item.configName = detail.carInfo.configName;
                item.configDetail = detail.carInfo.configDetail;
                item.outerColorId = detail.carInfo.outerColorId;
                item.outerColorName = detail.carInfo.outerColorName;
                item.innerColorId = detail.carInfo.innerColorId;
                item.innerColorName = detail.carInfo.innerColorName;

                showOrderCar(item);
            }

            // 业务员信息
            if (detail.contact != null) {
                applyContact(detail.contact);
            }

            // The counterparty card is locked so the selector cannot replace the order's contact.
            saleLayout.setClickable(false);

            fillPriceAndCount(detail);

            // Runs after fillPriceAndCount so countValue and the unit price both come from the
            // order when the earnest is recomputed.
            recalcEarnest();

            if (!TextUtils.isEmpty(detail.remark)) {
                // 备注
                remarkEdit.setText(detail.remark);
            }

            // 图片
            if (detail.pics != null && detail.pics.size() > 0) {
                picNumberText.setVisibility(View.VISIBLE);
                // Rebuilds the adapter, then sets the count text, because initPhotoGrid resets
                // that text to zero.
                initPhotoGrid();
                picNumberText.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(detail.pics.size())));
                picAdapter.addImages(detail.pics);
            }

            // Also repeats the board-city check. A non-empty city makes the row visible even when
            // needBoardCity was false above.
            fillCommonFields(detail);
        }
    }

    /**
     * 应用订单车源信息
     */
    public void applyOrderCar(OrderCarInfo info) {

        // Loads the car into the editable pickers. The stored car has no fullName here, so the
        // model row shows the model name or the series name.
        isSellerCityShown = info.needBoardCity();

        selectedCar = new CarSourceInfo();
        selectedCar.modelId = info.modelId;
        selectedCar.brandId = info.brandId;
        selectedCar.modelName = info.modelName;
        selectedCar.carType = info.carType;
        // Narrowed with a primitive cast to fit the int colour fields of CarSourceInfo.
        selectedCar.outerColorId = (int) info.outerColorId;
        selectedCar.outerColorName = info.outerColorName;
        selectedCar.innerColorId = (int) info.innerColorId;
        selectedCar.innerColorName = info.innerColorName;

        carInfoSelect.setContent(pickFirstNonEmpty(selectedCar.fullName, selectedCar.modelName, selectedCar.seriesName));

        if (StringUtils.isNotEmpty(selectedCar.outerColorName) && StringUtils.isNotEmpty(selectedCar.innerColorName)) {
            colorLayout.setContent(selectedCar.outerColorName + " / " + selectedCar.innerColorName);
        }

        // Runs after the check above and replaces its text with the formatted string, so the
        // colour row always ends up in this format, even with empty names.
        colorLayout.setContent(getString(R.string.trade_source_color, selectedCar.outerColorName, selectedCar.innerColorName));

        // The static card is hidden because the editable pickers show this car.
        carInfoLayout.setVisibility(View.GONE);
    }

    /**
     * 显示车源信息
     */
    public void showOrderCar(OrderCarInfo info) {

        // Read-only car display. selectedCar is still rebuilt so submitCreateOrder can send the
        // model and colours.
        isSellerCityShown = info.needBoardCity();

        selectedCar = new CarSourceInfo();
        selectedCar.modelId = info.modelId;
        selectedCar.brandId = info.brandId;
        selectedCar.modelName = info.modelName;
        selectedCar.carType = info.carType;
        selectedCar.outerColorId = (int) info.outerColorId;
        selectedCar.outerColorName = info.outerColorName;
        selectedCar.innerColorId = (int) info.innerColorId;
        selectedCar.innerColorName = info.innerColorName;

        // 车型
        if (!TextUtils.isEmpty(info.modelName)) {
            // An empty model name leaves the card text as it was.
            carNameText.setText(info.modelName);
        }

        // 具体颜色
        String color = info.getColorText();
        if (!TextUtils.isEmpty(color)) {
            carColorText.setText(color);
            carColorText.setVisibility(View.VISIBLE);
        } else {
            carColorText.setVisibility(View.GONE);
        }

        // 车源的配置
        String carConfig = info.getConfigText();
        if (!TextUtils.isEmpty(carConfig)) {
            carConfigText.setText(carConfig);
            carConfigText.setVisibility(View.VISIBLE);
        } else {
            carConfigText.setVisibility(View.GONE);
        }
    }

    /**
     * 填充价格数据
     */
    private void fillPriceAndCount(EnsureOrderDetail detail) {
        // Setting the price fires LengthWatcher, which recalculates the earnest with the
        // countValue held at that moment, before the count from the order below is applied.
        unitPriceEdit.setText(detail.getUnitPrice());
        countStepper.setCurCount(detail.count);

        if (fromWhere == FROM_SELL_ENTRY) {
            // Written after the price so the order's stored earnest replaces the recalculated one.
            // Integer division turns fen into whole yuan, for example 150050 becomes 1500.
            earnestPriceEdit.setText(String.valueOf(detail.earnest / 100));
        }
        // Assigned explicitly so later recalculations and the submit use the order's count.
        countValue = detail.count;
    }

    private void fillCommonFields(EnsureOrderDetail detail) {

        // 生产日期
        if (!TextUtils.isEmpty(detail.produceDate)) {
            // Each row is filled only when the order has a value, except the three picker rows
            // below, which are overwritten even with empty values.
            createDateItem.setContent(detail.produceDate);
        }

        // 上牌城市
        if (!TextUtils.isEmpty(detail.boardCity)) {
            // Only ever shown here. An empty city leaves the visibility set by fillDetail.
            boardCityItem.setVisibility(View.VISIBLE);
            boardCityItem.setContent(detail.boardCity);
        }

        // 提车时间
        sendCarTimeItem.setContent(detail.sendCarTime);

        // 票种
        ticketTypeItem.setContent(detail.getTicketType());

        // 票证寄出时间
        ticketSendTimeItem.setContent(detail.ticketSendTime);

    }

    private void fillOrderWrapper(OrderDetailWrapper wrapper) {
        // Stored before any recalculation because computeEarnestForPrice and checkPriceRange read
        // these limits.
        maxUnitPrice = wrapper.maxUnitPrice;
        minEarnestUnit = wrapper.minEarnest;

        OrderCarInfo item = new OrderCarInfo();
        item.carType = wrapper.carInfo.carType;
        item.modelId = wrapper.carInfo.modelId;
        item.brandId = wrapper.carInfo.brandId;
        item.modelName = wrapper.carInfo.modelName;
        item.configName = wrapper.carInfo.configName;
        item.configDetail = wrapper.carInfo.configDetail;
        item.outerColorId = wrapper.carInfo.outerColorId;
        item.outerColorName = wrapper.carInfo.outerColorName;
        item.innerColorId = wrapper.carInfo.innerColorId;
        item.innerColorName = wrapper.carInfo.innerColorName;

        if (fromWhere == FROM_ADD_CAR_DETAIL) {
            // The unit price field is still empty at this point, so this returns early. The price
            // set at the end fires LengthWatcher, which does the real recalculation.
            recalcEarnest();
            showOrderCar(item);

            // A fixed seller locks the card, so neither the card nor the phone icon opens the
            // selector.
            if (wrapper.carInfo.isSellerFixed()) {
                saleLayout.setClickable(false);
            } else {
                // Kept so the selector can open with the current seller marked.
                sellerId = wrapper.cropInfo.sellerId;
            }
        } else {
            // The edit entry gets editable pickers and a prefilled remark instead of the static
            // card.
            applyOrderCar(item);
            // Shows the unit price string until the price set below triggers recalcEarnest, which
            // replaces it with unit price × count.
            transactionPriceText.setText(wrapper.carInfo.getUnitPrice());

            // 备注
            if (!TextUtils.isEmpty(wrapper.carInfo.remark)) {
                remarkEdit.setText(wrapper.carInfo.remark);
            }
        }

        if (wrapper.carInfo.needBoardCity()) {
            boardCityItem.setVisibility(View.VISIBLE);
            boardCityItem.setContent(wrapper.carInfo.boardCity);
        } else {
            boardCityItem.setVisibility(View.GONE);
        }

        // 成交单价
        unitPriceEdit.setText(wrapper.carInfo.getUnitPrice());

        // Fills the counterparty card and contactUserId. A null crop info leaves both unchanged.
        applyCropInfo(wrapper.cropInfo);
    }

    /**
     * 显示联系人信息
     */
    private void applyContact(EnsureOrderDetail.ContactInfo info) {
        // A null contact keeps the previous contactUserId and card.
        if (info == null) {
            return;
        } else {
            // Set before any view work so the submit path sees the counterparty even if some
            // fields are empty.
            contactUserId = info.userId;
        }

        //基本信息
        callPhoneIcon.setImageResource(R.drawable.icon_call_phone);
        // 设置姓名
        if (!TextUtils.isEmpty(info.name)) {
            if (!TextUtils.isEmpty(info.phone)) {
                // The "name phone" format with one space is what callSeller splits to find the
                // number.
                saleNameText.setText(info.name + " " + info.phone);
            } else {
                saleNameText.setText(info.name);
            }
            saleNameLayout.setVisibility(View.VISIBLE);
        } else {
            saleNameLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.companyName)) {
            saleAddressText.setText(info.companyName);
            cropNameLayout.setVisibility(View.VISIBLE);
        } else {
            cropNameLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.avatar)) {
            ImageLoader.loadAvatar(this, info.avatar, R.drawable.default_avatar, saleIcon);
        }

        if (info.tags != null && info.tags.size() > 0) {
            setTagIcons(saleTagsLayout, info.tags);
        }

        if (info.companyTags != null && info.companyTags.size() > 0) {
            setTagIcons(sallerTagsLayout, info.companyTags);
        }
    }

    /**
     * 显示选择的业务员信息
     */
    private void applyCropInfo(OrderDetailWrapper.CropInfo info) {
        // Used both for loaded data and for the seller returned by the selector.
        if (info == null) {
            return;
        } else {
            // Stored even when it is 0, which means no counterparty and blocks submitCreateOrder.
            contactUserId = info.getUserId();
        }

        //基本信息
        if (info.getUserId() > 0) {
            // A real user id swaps the empty "select" row for the filled card, and any other id
            // swaps it back.
            saleLayout.setVisibility(View.VISIBLE);
            selectSaleLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(info.name)) {
                if (!TextUtils.isEmpty(info.phone)) {
                    saleNameText.setText(info.name + " " + info.phone);
                } else {
                    saleNameText.setText(info.name);
                }
                saleNameLayout.setVisibility(View.VISIBLE);
            } else {
                saleNameLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.companyName)) {
                saleAddressText.setText(info.companyName);
                cropNameLayout.setVisibility(View.VISIBLE);
            } else {
                cropNameLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.avatar)) {
                ImageLoader.loadAvatar(this, info.avatar, R.drawable.default_avatar, saleIcon);
            }

            if (info.tags != null && info.tags.size() > 0) {
                setTagIcons(saleTagsLayout, info.tags);
            }

            if (info.companyTags != null && info.companyTags.size() > 0) {
                setTagIcons(sallerTagsLayout, info.companyTags);
            }
        } else {
            // No valid user, so the selector row is shown instead of the card.
            saleLayout.setVisibility(View.GONE);
            selectSaleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param list 标签list
     */
    private void setTagIcons(LinearLayout layout, List<String> list) {
        // Existing icons are removed first, so repeated calls replace the tags instead of adding
        // to them.
        layout.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            ImageView iv = new ImageView(this);
            // Each tag becomes a 15dp square image with a 2.5dp left gap, stretched to fit. The
            // list items are loaded as image sources with a white placeholder.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(15.0F), DensityUtil.dp2px(15.0F));
            params.leftMargin = DensityUtil.dp2px(2.5f);
            //这个属性是让图片非原比例的缩小
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(iv, params);
            ImageLoader.load(this, list.get(i), R.color.white, iv);
        }
    }

    /**
     * 提交修改订单
     */
    private void submitEditOrder() {
        // Builds the revision request from selectedCar, the pickers and the price fields. It stops
        // at the first failed check with a toast, and on success posts OrderChangedEvent and
        // closes.
        EditOrderRequest request = new EditOrderRequest();
        request.orderNo = this.orderNo;

        if (selectedCar != null) {
            if (selectedCar.brandId != null) {
                request.brandId = selectedCar.brandId;
            }
            request.modelName = selectedCar.modelName;
            if (selectedCar.carType != null) {
                request.carType = selectedCar.carType;
            }
            if (selectedCar.outerColorId != null) {
                // Widened from the int colour id to the long field of the request.
                request.outerColorId = (long) selectedCar.outerColorId.intValue();
            }
            request.outerColorName = selectedCar.outerColorName;
            if (selectedCar.innerColorId != null) {
                request.innerColorId = (long) selectedCar.innerColorId.intValue();
            }
            request.innerColorName = selectedCar.innerColorName;

            // 是否需要上牌城市
            if (selectedCar.needBoardCity()) {
                // The board city is sent only when the car needs one. Otherwise an empty string is
                // sent so the stored city is cleared.
                request.boardCity = boardCityItem.getContent();
            } else {
                request.boardCity = "";
            }
        }

        // 生产日期
        request.produceDate = createDateItem.getContent();

        // 提车时间
        request.sendCarTime = sendCarTimeItem.getContent();

        // 发票种类
        if (StringUtils.isNotEmpty(ticketTypeItem.getContent())) {
            // Any ticket type other than "普通发票" counts as not normal. An empty row leaves the flag
            // as the request set it.
            request.setNormalInvoice(ticketTypeItem.getContent().equals("普通发票"));
        }

        // 票证寄出时间
        request.ticketSendTime = ticketSendTimeItem.getContent();

        // 车辆单价 分
        Long price = AmountUtils.wanToFen(unitPriceEdit.getText().toString().trim());
        // The two fields use different units, ten-thousand yuan and yuan, and both are converted
        // to fen. For example, 30 becomes 300000000 fen and 2000 yuan becomes 200000 fen.
        Long earnestPrice = AmountUtils.yuanToFen(earnestPriceEdit.getText().toString().trim());
        request.unitPrice = price;
        request.earnest = earnestPrice;

        // 车辆数量
        request.count = countValue;

        // 车辆备注
        String remark = remarkEdit.getText().toString();
        if (!TextUtils.isEmpty(remark)) {
            request.remark = remark;
        }

        // 图片
        if (!picAdapter.isAllUploaded()) {
            // Submitting waits until every photo has uploaded, because only uploaded URLs can be
            // sent.
            ToastUtils.show("图片正在上传，请稍等");
            return;
        } else {
            List<String> paths = picAdapter.getUploadedUrls();
            if (paths != null && paths.size() > 0) {
                request.pics = paths;
            }
        }

        // 判断合法性
        if (StringUtils.isNotEmpty(request.getError())) {
            // The request validates its own fields, and its first message is shown.
            ToastUtils.show(request.getError());
            return;
        }

        showLoading();
        // hideLoading is called only in the success lambda. Errors are left to the default
        // callback of the dialog transformer.
        addSubscription(OrderApiService.getInstance().modifyOrder(request).compose(RequestTransformer.dialogTransformer(this, getDefaultCallback())).subscribe(result -> {
            hideLoading();
            ToastUtils.show("修改成功");
            EventBus.getInstance().post(new OrderChangedEvent());
            finish();
        }));
    }

    private void submitCreateOrder() {
        // Builds a new order with the source type set by entry. It needs a chosen counterparty,
        // validates by entry and on success either opens the order detail (buyer) or closes at
        // once (seller).
        trackEvent("ensure_create_order_submit_click");

        CreateOrderRequest addEarnestOrder = new CreateOrderRequest();

        // 根据入口确定订单来源
        switch (fromWhere) {
            // 发起定金担保
            case FROM_ADD_CAR_DETAIL:
                // The car-source entry sends source 1 with the order id from the intent.
                addEarnestOrder.sourceType = 1;
                addEarnestOrder.orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, 0);
                break;
            case 17:
            case FROM_ENSURE_DETAIL:
            case FROM_SELL_ENTRY:
                // For these entries the source depends only on the role: 2 for a buyer, 8 for a
                // seller.
                addEarnestOrder.sourceType = isBuyer ? 2 : 8;
                break;
            default:
                // The remaining entry, FROM_EDIT, sends source 4 with the stored orderId.
                addEarnestOrder.sourceType = 4;
                addEarnestOrder.orderId = orderId;
                break;
        }

        // 车源信息
        if (selectedCar != null) {
            if (selectedCar.brandId != null) {
                addEarnestOrder.brandId = selectedCar.brandId;
            }
            addEarnestOrder.modelName = selectedCar.modelName;
            if (selectedCar.carType != null) {
                addEarnestOrder.carType = selectedCar.carType;
            }
            if (selectedCar.outerColorId != null) {
                addEarnestOrder.outerColorId = selectedCar.outerColorId;
            }
            addEarnestOrder.outerColorName = selectedCar.outerColorName;
            if (selectedCar.innerColorId != null) {
                addEarnestOrder.innerColorId = selectedCar.innerColorId;
            }
            addEarnestOrder.innerColorName = selectedCar.innerColorName;

            // 是否需要上牌城市
            if (selectedCar.needBoardCity()) {
                // As in the revision request, a car that does not need a board city sends an empty
                // string.
                addEarnestOrder.boardCity = boardCityItem.getContent();
            } else {
                addEarnestOrder.boardCity = "";
            }
        }

        // 生产日期
        addEarnestOrder.produceDate = createDateItem.getContent();

        // 提车时间
        addEarnestOrder.sendCarTime = sendCarTimeItem.getContent();

        // No counterparty means nothing is sent. Otherwise the current user and contactUserId fill
        // the buyer and seller ids, the current user taking the buyer slot when isBuyer.
        if (contactUserId == 0) {
            ToastUtils.show(isBuyer ? "请选择业务员" : "请选择买家");
        } else {
            // 买家
            addEarnestOrder.buyerId = isBuyer ? UserSession.getInstance().getUserId() : contactUserId;

            // 卖家
            addEarnestOrder.sellerId = isBuyer ? contactUserId : UserSession.getInstance().getUserId();

            // 车辆单价 分
            Long price = AmountUtils.wanToFen(unitPriceEdit.getText().toString().trim());
            Long earnestPrice = AmountUtils.yuanToFen(earnestPriceEdit.getText().toString().trim());
            addEarnestOrder.unitPrice = price;
            addEarnestOrder.earnest = earnestPrice;

            // 车辆数量
            addEarnestOrder.count = countValue;

            // 发票种类
            if (StringUtils.isNotEmpty(ticketTypeItem.getContent())) {
                addEarnestOrder.setNormalInvoice(ticketTypeItem.getContent().equals("普通发票"));
            }
            // 票证寄出时间
            addEarnestOrder.ticketSendTime = ticketSendTimeItem.getContent();

            addEarnestOrder.channel = 0;

            // 车辆备注
            String remark = remarkEdit.getText().toString();
            if (!TextUtils.isEmpty(remark)) {
                addEarnestOrder.remark = remark;
            }

            // 图片
            if (!picAdapter.isAllUploaded()) {
                // The request is complete at this point but is dropped until all photos have
                // uploaded.
                ToastUtils.show("图片正在上传，请稍等");
                return;
            } else {
                List<String> paths = picAdapter.getUploadedUrls();
                if (paths != null && paths.size() > 0) {
                    addEarnestOrder.pics = paths;
                }
            }

            // The car-source entry skips the car-info check, because its car comes from the
            // source, and adds the server's price limits.
            if (fromWhere == FROM_ADD_CAR_DETAIL) {
                if (StringUtils.isNotEmpty(addEarnestOrder.getError())) {
                    ToastUtils.show(addEarnestOrder.getError());
                    return;
                }

                // 判断单价上限和定金下限
                if (!checkPriceRange()) {
                    return;
                }
            } else {
                // The car check runs before the general check, so a missing car is reported first.
                if (StringUtils.isNotEmpty(addEarnestOrder.getCarInfoError())) {
                    ToastUtils.show(addEarnestOrder.getCarInfoError());
                    return;
                }

                if (StringUtils.isNotEmpty(addEarnestOrder.getError())) {
                    ToastUtils.show(addEarnestOrder.getError());
                    return;
                }

            }

            showLoading();
            // Its success handler only runs when the request succeeds. Errors go to the default
            // callback.
            Subscription subscription = OrderApiService.getInstance().createOrder(addEarnestOrder)
                    .compose(RequestTransformer.dialogTransformer(this, getDefaultCallback()))
                    .subscribe(result -> {
                        hideLoading();
                        // Clears a stored photo cache by key after a successful create.
                        PreferenceStore.remove("CreateEarnestActivity_pics_catch");
                        ToastUtils.show("创建成功");

                        if (isBuyer) {
                            try {
                                // The buyer is taken to the new order's detail, using the order
                                // number returned in result.data.
                                RpcClient.getOrderModule().openDetail(this, (String) result.data);
                            } catch (ModuleNotAssembledException e) {
                                e.printStackTrace();
                                ToastUtils.show(e.getTip());
                            }

                            // The buyer's screen stays open until an OrderEvent arrives, so the
                            // order lists refresh after the buyer has acted on the detail page.
                            // Status "1" also posts a RefreshEvent. The subscription is observed
                            // on the main thread because it calls finish.
                            Subscription subscriptionEvent = EventBus.getInstance().toObservable(OrderEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
                                if ("1".equals(pair.status)) {
                                    EventBus.getInstance().post(new RefreshEvent(true));
                                }
                                EventBus.getInstance().post(new OrderChangedEvent());
                                finish();
                            });
                            addSubscription(subscriptionEvent);

                        } else {

                            EventBus.getInstance().post(new OrderChangedEvent());
                            finish();
                        }
                    });
            compositeSubscription.add(subscription);
        }
    }

    private boolean checkPriceRange() {
        // Returns true only when the unit price is within maxUnitPrice and the earnest per car
        // meets minEarnestUnit. Only the first failure is shown.
        boolean result = false;

        // 车辆单价 分
        Long carUnitPrice = AmountUtils.wanToFen(unitPriceEdit.getText().toString().trim());
        Long earnestPrice = AmountUtils.yuanToFen(earnestPriceEdit.getText().toString().trim());

        if (carUnitPrice > maxUnitPrice) {
            // The limit is converted from fen to ten-thousand yuan for the message, for example
            // 50000000000 fen becomes 500.
            ToastUtils.show("单价不能超过" + maxUnitPrice / (100 * 10000) + "万");
        } else if (minEarnestUnit > 0 && (earnestPrice / countValue < minEarnestUnit)) {
            // The check compares fen per car, for example 500000 / 2 = 250000, which is below
            // 300000. The message shows the total minimum in yuan: 2 × 3000 = 6000.
            ToastUtils.show("定金金额不能小于" + countValue * (minEarnestUnit / 100) + "元");
        } else {
            result = true;
        }

        return result;
    }

    public boolean hasId(long id) {
        // Zero is the default for a missing id extra, so only a non-zero value counts as present.
        if (id != 0) {
            return true;
        }
        return false;
    }

    private String pickFirstNonEmpty(String first, String second, String third) {
        // Returns the first non-empty value. If all three are empty, the third is returned as it
        // is.
        String actual = first;
        if (!StringUtils.isNotEmpty(actual)) {
            actual = second;
            if (!StringUtils.isNotEmpty(actual)) {
                actual = third;
            }
        }
        return actual;
    }

    /**
     * Rejects values above each field's cap by restoring the text from before the edit. maxLength
     * only selects the field: 5 for the unit price, 6 for the earnest.
     */
    private class LengthWatcher implements TextWatcher {
        /**
         * Refreshed on every edit, so it always holds the value that a rejected edit rolls back
         * to.
         */
        String lastText = "";
        int maxLength;

        LengthWatcher(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // lastText holds the text from before the edit so that an over-limit value can be
            // rolled back.
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field skips both branches, so clearing the price leaves the earnest and
            // fees untouched.
            if (StringUtils.isNotEmpty(s.toString()) && maxLength == 5) {
                // For example, typing 3500 rolls back to the earlier text. That setText re-enters
                // this watcher with the restored value.
                if (NumberCompare.greaterThan(s.toString(), "3000")) {
                    ToastUtils.show("车辆单价不能大于3000万");
                    // Restoring works through this activity's own fields, so only the unit price
                    // instance of the watcher may take this branch.
                    unitPriceEdit.setText(lastText);
                    unitPriceEdit.setSelection(Math.max(0, unitPriceEdit.getText().length() - 1));
                }
                // Runs even after a rollback, using whatever text the field now holds. It also
                // rewrites the earnest, which fires the earnest watcher.
                recalcEarnest();
            } else if (StringUtils.isNotEmpty(s.toString()) && maxLength == 6) {
                // The earnest cap is in yuan: 1,000,000 is the "100万" in the message.
                boolean exceedsMax = NumberCompare.greaterThan(s.toString(), "1000000");
                if (exceedsMax) {
                    ToastUtils.show("定金金额不能大于100万");
                    earnestPriceEdit.setText(lastText);
                    earnestPriceEdit.setSelection(Math.max(0, earnestPriceEdit.getText().length() - 1));
                }else{
                    // A valid earnest only refreshes the fee labels. Here the default earnest is
                    // not recomputed, so a typed amount stays.
                    double number = 0d;
                    if (!TextUtils.isEmpty(unitPriceEdit.getText().toString())) {
                        number = Double.valueOf(unitPriceEdit.getText().toString());
                    }
                    updateFeeLabels(number);
                }
            }
        }
    }

    /**
     * Opens the agreement matching the current role at tap time and draws the link in orange
     * without an underline.
     */
    public ClickableSpan createAgreementSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = isBuyer ? "https://b.dealer.example/sellCar/show.htm?pathName=act17010401"
                        : "http://b.dealer.example/sellCar/show.htm?pathName=act17071302";
                BrowserLauncher.open(CreateEarnest2Activity.this, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ActivityCompat.getColor(
                        CreateEarnest2Activity.this, R.color.orange_FF9933));
                // The underline that ClickableSpan draws by default is removed, so colour alone
                // marks the link.
                ds.setUnderlineText(false);
            }
        };
    }

    //-------------------------  页面回传处理

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen without data changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PICS:
                // 图片
                ArrayList<String> pathList = PhotoWallActivity.getSelectedPaths(data);
                // The photo-wall picks are appended. The count text is shown once the adapter
                // holds more than one item.
                picAdapter.addImages(pathList);
                if (picAdapter.getItemCount() > 1) {
                    picNumberText.setVisibility(View.VISIBLE);
                }
                picNumberText.setText(getString(R.string.trade_earnest_pic_num,
                        String.valueOf(picAdapter.getImageCount())));
                break;
            case REQUEST_CODE_CHOOSE_MARKET:
                // 上牌城市
                Address address = (Address) data.getSerializableExtra("address");
                // The result is cast to Address and its display text becomes the board city. No
                // null check is made on the extra.
                boardCityItem.setContent(address.getDisplayText());
                break;
            case REQUEST_CODE_SELECT_SALE:
                // 业务员选择
                OrderDetailWrapper.CropInfo saleManItem = (OrderDetailWrapper.CropInfo)
                        data.getSerializableExtra("sale_man_item");
                // A missing seller leaves the card and contactUserId as they were.
                if (saleManItem != null) {
                    applyCropInfo(saleManItem);
                }
                break;
        }
    }

    //显示帮助提示框
    private void showHintDialog(@StringRes int resid) {
        // A plain message dialog without a title, used for the question-mark and service-fee
        // explanations.
        DialogUtils.showMessage(this, "", getString(resid));
    }
}
