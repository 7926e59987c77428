/*
 * Screen for creating or modifying a deposit-guaranteed car order. It collects the car model and
 * colours, dates, ticket options, the counterparty, unit price, quantity, deposit, remark and
 * certificate pictures, then posts them to the trade API. The integer extra from_where sets the
 * mode. The mode decides which cards are shown, which detail request onReload makes to prefill the
 * form, and whether publishing calls submitCreate or submitModify. isBuyer switches the labels,
 * the deposit rule and which side of the order is the signed-in user. Price edits pass through
 * LimitTextWatcher into recalcPrice, computeDeposit and updateFees, and values picked on other
 * screens come back through onActivityResult request codes 3, 4 and 5 and through Detail events on
 * RxBus.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basic.module.filter.DecimalDigitsInputFilter;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.basicbiz.carselect.CarModelConverter;
import com.lorrenix.bentley.basicbiz.carselect.ModelSelectBaseActivity;
import com.lorrenix.bentley.basicbiz.toggle.ToggleConfig;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.ChoosePicAdapterV2;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.model.Detail;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.CarIdRequest;
import com.lorrenix.bentley.trade.entry.request.CarOrderRequest;
import com.lorrenix.bentley.trade.entry.request.OrderSubmitForm;
import com.lorrenix.bentley.trade.entry.request.OrderTypeRequest;
import com.lorrenix.bentley.trade.entry.request.QuoteSeekRequest;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.domian.CarSpec;
import com.lorrenix.bentley.trade.entry.domian.TradeInfo;
import com.lorrenix.bentley.trade.view.CountStepperView;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers such as findView, subscriptions, addSubscription, showProgress, showContent and the
 * loading dialog are inherited through AbsActivity. Initialisation runs through initData, so the
 * order of the calls there matters to every method below.
 */
public class EnsureOrderCreate2Activity extends AbsActivity {


    /**
     * Mode 19: onReload loads the order by number and prefills it through fillFromDetailEdit, and
     * publishing goes through submitCreate with bizType 2 or 8 depending on isBuyer.
     */
    public static Intent createIntent(Context context, String orderNo, boolean isBuyer) {
        return new Intent(context, EnsureOrderCreate2Activity.class)
                .putExtra("from_where", 19)
                .putExtra("order_no", orderNo)
                .putExtra("is_buyer", isBuyer);
    }

    /**
     * Mode 20 always runs as the non-buyer side. onReload fills it through fillFromDetail, and the
     * publish button calls submitModify instead of submitCreate.
     */
    public static Intent createModifyIntent(Context context, String orderNo) {
        return new Intent(context, EnsureOrderCreate2Activity.class)
                .putExtra("from_where", 20)
                .putExtra("order_no", orderNo)
                .putExtra("is_buyer", false);
    }

    /**
     * Mode 17 starts from a blank form with no network load. The needRemind flag only decides
     * whether setupViews pops the tip dialog.
     */
    public static Intent createRemindIntent(Context context, boolean isBuyer, boolean needRemind) {
        Intent intent = new Intent(context, EnsureOrderCreate2Activity.class);
        intent.putExtra("from_where", 17);
        intent.putExtra("is_buyer", isBuyer);
        intent.putExtra("is_need_remind", needRemind);
        return intent;
    }

    //从求购详情
    public static Intent createOrderIdIntent(Context context, Long carId) {
        // No is_buyer extra is put here, so getIntentExtra falls back to true and this mode always
        // runs as the buyer. The id is read back from order_id both by onReload and by
        // submitCreate, where it becomes bizKey.
        Intent intent = new Intent(context, EnsureOrderCreate2Activity.class);
        intent.putExtra("order_id", carId);
        intent.putExtra("from_where", 16);
        return intent;
    }

    //从报价
    public static Intent createBizKeyIntent(Context context, long seekId, long quoteId) {
        // Mode 18 carries two ids, the seek id in order_id and the quote id in biz_key1. onReload
        // needs at least one of them to be non-zero, and like mode 16 it runs as the buyer because
        // is_buyer is absent.
        Intent intent = new Intent(context, EnsureOrderCreate2Activity.class);
        intent.putExtra("from_where", 18);
        intent.putExtra("order_id", seekId);
        intent.putExtra("biz_key1", quoteId);
        return intent;
    }

    /**
     * Mode code from the intent factories (16 to 20). It is read again by many handlers after
     * setup, not just during initialisation.
     */
    private int fromWhere;
    /**
     * Seek id in mode 18. It is sent as bizKey by submitCreate's default branch, which also covers
     * mode 18.
     */
    private long orderId = 0L;
    /**
     * Quote id in mode 18, used only for the quote detail request.
     */
    private long bizKey = 0L;
    private boolean isBuyer;
    /**
     * Order number used by modes 19 and 20, both to load the order and, in submitModify, to
     * identify the order being changed.
     */
    private String orderNo ;

    /**
     * The car that gets submitted. It is set either by the model picker or rebuilt from server
     * data by setCarInfoFromSource or setCarInfoFromRecord. While it is null, the colour picker
     * refuses to open and the submit forms carry no car fields.
     */
    private CarSku selectedCar;


    private List<String> productionDateOptions;//生产日期
    private List<String> pickupTimeOptions;//提车时间
    private List<String> ticketSendTimeOptions;//票证寄出时间
    private List<String> ticketTypeOptions;//票种

    /**
     * Mirrors the stepper count. It starts at 1 to match the stepper minimum set in setupViews,
     * and it multiplies into the deposit, the transaction price and the service fee.
     */
    private int buyNum = 1;
    /**
     * Passed to the salesman chooser. Only fillFromOrderDetail assigns it, in mode 16 when no
     * remind is needed; otherwise it keeps its default of zero.
     */
    private long salePartnerId;
    /**
     * Counterparty id. submitCreate blocks submission while it is zero, and it becomes buyerId or
     * saleId depending on isBuyer.
     */
    private long saleId;
    /**
     * Cap from the seek or quote detail, compared by isPriceValid against the unit price after
     * yuanToMicros conversion.
     */
    private long maxUnitPrice;
    /**
     * Per-unit minimum deposit from the detail. isPriceValid compares it with yuanToFen values,
     * and computeDeposit divides it by 100 to get whole yuan.
     */
    private long minEarnestPerUnit = 0L;


    /**
     * Set from the car's domestic flag. In practice the city row's visibility is what gates the
     * licence city in the UI.
     */
    private boolean isChina;


    private TextView backExplain;
    private ItemChoose carInfoSelect;
    private ItemChoose colorLayout;
    private LinearLayout carInfoLayout;
    private TextView carNameView, carColorView, carConfigView;

    private ItemChoose createDate;
    private ItemChoose boardCity;
    private ItemChoose sendCarTime;

    private RelativeLayout selectSaleLayout;

    private LinearLayout saleLayout;

    private ImageView saleIcon;
    private ImageView callPhoneIcon;
    private LinearLayout saleNameLayout;
    private TextView sponsorTitle, sponsorHint, saleName;
    private LinearLayout saleTagsLayout;
    private LinearLayout cropNameLayout;
    private TextView saleAddress;
    private LinearLayout sellerTagsLayout;
    private ItemChoose ticketSendTime;

    private ItemChoose ticketType;
    private EditText unitPrice;//价格
    private CountStepperView countStepper;

    // 标题由需求方和供给方决定
    private TextView earnestPriceTitle, earnestTitleHint; // 定金价格部分
    private TextView transactionPrice; // 成交价

    private EditText earnestPrice;
    private TextView earnestHint;

    private TextView ruleTitle; // 定金部分中间的标题
    private EditText remarkEdit;//备注
    private ImageView deleteIcon;

    private TextView picNumber;
    private RecyclerView picRecycler;
    private ChoosePicAdapterV2 picAdapter;
    private View serviceFeeContainer;
    private TextView sumEarnest; // 定金总额
    private TextView serviceCharge; // 服务费
    private TextView avoidCost; // 已优惠
    private TextView waitPay; // 待支付

    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private TextView publishButton;


    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_ensure_order_create2;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getIntentExtra must run before bindViews and initPage, because setupViews and
        // applyRoleTexts branch on fromWhere and isBuyer. bindListeners must run before initPage,
        // because setupViews can already start onReload.
        super.initData(savedInstanceState);
        this.getIntentExtra();
        this.bindViews();
        this.bindListeners();
        this.initPage();
        this.initOptionLists();
    }

    private void getIntentExtra() {
        // A missing from_where falls back to the blank-form mode 17.
        fromWhere = getIntent().getIntExtra("from_where", 17);
        orderId = getIntent().getLongExtra("order_id", 0L);
        bizKey = getIntent().getLongExtra("biz_key1", 0L);
        // Defaults to true, so any factory that does not set is_buyer opens the page as the buyer.
        isBuyer = getIntent().getBooleanExtra("is_buyer", true);
        orderNo = getIntent().getStringExtra("order_no");
    }

    private void bindViews() {
        backExplain = findView(R.id.tv_back_explain);
        carInfoSelect = findView(R.id.car_info_select); // 车款 Layout
        colorLayout = findView(R.id.color_layout); // 车色 Layout
        carInfoLayout = findView(R.id.car_info); // 车种信息
        carNameView = findView(R.id.carName);
        carColorView = findView(R.id.carColor);
        carConfigView = findView(R.id.carConfig);
        createDate = findView(R.id.create_date);
        boardCity = findView(R.id.board_city);
        sendCarTime = findView(R.id.send_car_time);
        selectSaleLayout = findView(R.id.select_sale);
        saleLayout = findView(R.id.sale_layout);
        saleIcon = findView(R.id.sale_icon);
        callPhoneIcon = findView(R.id.iv_callPhone);
        saleNameLayout = findView(R.id.view_saleName);
        sponsorTitle = findView(R.id.tv_sponsor_title);
        sponsorHint = findView(R.id.tv_sponsor_hint);
        saleName = findView(R.id.sale_name);
        saleTagsLayout = findView(R.id.sale_tags_ll);
        cropNameLayout = findView(R.id.view_cropName);
        saleAddress = findView(R.id.sale_address);
        sellerTagsLayout = findView(R.id.saller_tags_ll);
        ticketSendTime = findView(R.id.ticket_send_time);
        ticketType = findView(R.id.ticket_type);
        unitPrice = findView(R.id.unit_price);
        countStepper = findView(R.id.view_stepper_count);
        earnestPriceTitle = findView(R.id.tv_earnest_price_title);
        earnestTitleHint = findView(R.id.tv_earnest_title_hint);
        transactionPrice = findView(R.id.transaction_price);
        earnestPrice = findView(R.id.earnest_price);
        earnestHint = findView(R.id.tv_earnest_hint);
        ruleTitle = findView(R.id.tv_rule_title);
        remarkEdit = findView(R.id.edit_remark);
        deleteIcon = findView(R.id.iv_delete);
        picNumber = findView(R.id.pic_number);
        picRecycler = findView(R.id.recycler_pic);
        serviceFeeContainer = findView(R.id.ll_service_fee_container);
        sumEarnest = findView(R.id.sum_earnest);
        serviceCharge = findView(R.id.service_charge);
        avoidCost = findView(R.id.avoid_cost);
        waitPay = findView(R.id.wait_pay);
        agreementCheckBox = findView(R.id.checkbox);
        agreementText = findView(R.id.agreement);
        publishButton = findView(R.id.btn_publish);
    }

    private void bindListeners() {
        carInfoSelect.setOnClickListener(this::onCarSelectClick);
        colorLayout.setOnClickListener(this::onCarSelectClick);

        // Choosing 自定义 does not fill the row here. It opens the custom input screen with type 1,
        // and the typed value comes back later as a Detail event on the bus, which
        // applyPickedValue writes into this row.
        createDate.setOnClickListener(v -> new BottomSelectDialog(this, "请选择生产日期", productionDateOptions, (i, text) -> {
            if ("自定义".equals(text)) {
                openCustomerInfo(1);
            } else {
                createDate.setContent(text);
            }
        }).show());

        // The city picker returns through onActivityResult with request code 5.
        boardCity.setOnClickListener(v -> openSellerBizModule());

        // The filled salesman card and the empty picker row both open the same chooser, whose
        // result comes back with request code 4.
        saleLayout.setOnClickListener(v -> openSaleManChooser());
        selectSaleLayout.setOnClickListener(v -> openSaleManChooser());

        sendCarTime.setOnClickListener(v -> new BottomSelectDialog(this, "请选择提车时间", pickupTimeOptions, (i, text) -> {
            if ("自定义".equals(text)) {
                openCustomerInfo(2);
            } else {
                sendCarTime.setContent(text);
            }
        }).show());

        // Adds an orange question icon to the row title. Tapping the title itself shows the
        // explanation dialog, separately from the row's own click, which opens the picker.
        TextView sendCarTimeTitle = sendCarTime.getTitleTextView();
        sendCarTimeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.content_ic_question_orange, 0);
        sendCarTimeTitle.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 5.0F));
        sendCarTimeTitle.setOnClickListener(v -> showTipDialog(R.string.trade_car_send_hint));

        ticketSendTime.setOnClickListener(v -> new BottomSelectDialog(this, "请选择票证寄出时间", ticketSendTimeOptions, (i, text) -> {
            if ("自定义".equals(text)) {
                openCustomerInfo(3);
            } else {
                ticketSendTime.setContent(text);
            }
        }).show());

        TextView ticketSendTimeTitle = ticketSendTime.getTitleTextView();
        ticketSendTimeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.content_ic_question_orange, 0);
        ticketSendTimeTitle.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 5.0F));
        ticketSendTimeTitle.setOnClickListener(v -> showTipDialog(R.string.trade_ticket_send_hint));

        // Ticket type has no custom entry, so whatever label is picked is written straight into
        // the row.
        ticketType.setOnClickListener(v -> new BottomSelectDialog(this, "请选择票种", ticketTypeOptions, (i, text) -> ticketType.setContent(text)).show());

        // In seek mode the phone icon opens the salesman chooser unless the card is locked. In all
        // other modes it tries to dial.
        callPhoneIcon.setOnClickListener(v -> {
            switch (fromWhere) {
                case 16:
                    if (saleLayout.isClickable()) {
                        openSaleManChooser();
                    }
                    break;
                default:
                    callSeller();
            }
        });

        // Explanation for the service fee row, which applyRoleTexts shows only to the buyer.
        findView(R.id.view_service_charge_explain).setOnClickListener(v -> showTipDialog(R.string.trade_service_fee_hint));

        // Publishing stays possible only while the agreement box is ticked. The button state is
        // recomputed on every click of the box.
        agreementCheckBox.setOnClickListener(v -> this.updateSubmitEnabled());

        // Mode 20 edits an existing order; every other mode creates a new one.
        publishButton.setOnClickListener(v -> {
            switch (fromWhere) {
                case 20:
                    submitModify();
                    break;
                default:
                    submitCreate();
                    break;
            }
        });

        // Receives values typed on the custom input screen. The subscription is kept in
        // subscriptions with the page's other subscriptions.
        Subscription s = RxBus.getInstance().toObservable(Detail.class).subscribe(this::applyPickedValue);
        subscriptions.add(s);
    }

    private void initPage() {
        setupViews();
        applyRoleTexts();
    }

    private void setupViews() {
        // The header's right text opens a rules page whose address depends on isBuyer, which is
        // read when it is tapped.
        setTitleAndLeftButton("发起订金担保", v -> onBackPressed());
        setRightTextColor(R.color.black_373737);
        setRightTextRes(R.string.trade_order_create_right, v -> WebLauncher.open(this, isBuyer ?
                "https://b.carmarket.example/sellCar/show.htm?pathName=act17010403" : //买家
                "http://b.carmarket.example/sellCar/show.htm?pathName=act17071301"));//卖家

        // The licence city row starts hidden. It is shown only once a loaded or picked car is
        // known to be domestic.
        boardCity.setVisibility(View.GONE);

        // A single filter array, limiting input to four decimal places, is shared by both money
        // fields.
        InputFilter[] filters = new InputFilter[]{new DecimalDigitsInputFilter(4)};
        unitPrice.setFilters(filters);
        // The watcher's number does not limit length: 5 selects the unit-price branch and 6 the
        // deposit branch inside LimitTextWatcher.
        unitPrice.addTextChangedListener(new LimitTextWatcher(5));

        earnestPrice.setFilters(filters);
        earnestPrice.addTextChangedListener(new LimitTextWatcher(6));
        // When the deposit field loses focus, updateEarnestPrice fills it in, or raises it to the
        // minimum for the current price and quantity.
        earnestPrice.setOnFocusChangeListener((v, hasFocus) -> updateEarnestPrice(hasFocus));

        // The stepper itself enforces 1 to 999 cars and shows these messages when a limit is hit.
        // Each change updates buyNum and then reprices.
        countStepper.setMinCountWithMessage(1, String.format("当前单次购买数量不能少于%s辆", String.valueOf(1)));
        countStepper.setMaxCountWithMessage(999, String.format("当前单次购买数量不能超过%s辆", String.valueOf(999)));
        countStepper.setOnCountChangeListener(count -> {
            buyNum = count;
            recalcPrice();
        });

        WidgetHelper.setupClearButton(this, remarkEdit, deleteIcon);

        // The picture counter stays hidden until pictures are picked or loaded.
        picNumber.setVisibility(View.GONE);
        picRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        picRecycler.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        picRecycler.setNestedScrollingEnabled(false);
        this.setupPicGrid();

        // Modes 16 and 19 show the read-only car summary instead of the pickers and load data.
        // Modes 17 and 18 hide the summary and salesman cards so the pickers are used. Mode 20
        // retitles the page and loads the order.
        switch (fromWhere) {
            case 16:
            case 19:
                selectSaleLayout.setVisibility(View.GONE);
                carInfoSelect.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                this.onReload();
                break;
            case 17:
                saleLayout.setVisibility(View.GONE);
                carInfoLayout.setVisibility(View.GONE);
                // Read straight from the intent because this flag is not copied into a field.
                if(this.getIntent().getBooleanExtra("is_need_remind", false)){
                    DialogUtils.showViewDialog(this, "", R.layout.trade_dialog_ensure_tip, getString(R.string.trade_dialog_trade_hint_btn_sure), null);
                }
                break;
            case 18:
                saleLayout.setVisibility(View.GONE);
                carInfoLayout.setVisibility(View.GONE);
                boardCity.setVisibility(View.GONE);
                this.onReload();
                break;
            case 20:
                setTitleAndLeftButton("修改订单", v -> onBackPressed());

                // Forced here so that applyRoleTexts, which initPage runs right after setupViews,
                // shows the seller wording in modify mode.
                isBuyer = false;
                this.onReload();
                break;
        }

        // Only the bracketed agreement title is clickable. LinkMovementMethod is needed for the
        // span's onClick to receive taps.
        SpannableStringBuilder spannableStringBuilder = SpanUtils.from("我已阅读并同意").append("《订金担保交易协议》").setClickSpan(this.createAgreementSpan()).build();
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableStringBuilder);
    }

    private void applyRoleTexts() {
        // 根据需求方和供给方变更部分文案
        this.sponsorTitle.setText(isBuyer ? "卖家信息" : "买家信息");
        this.sponsorHint.setText(isBuyer ? "请选择卖家" : "请选择买家");

        this.earnestPriceTitle.setText(isBuyer ? "订金金额" : "需缴订金");
        this.ruleTitle.setText(isBuyer ? "双向赔付说明" : "需缴订金说明");
        this.earnestHint.setText(isBuyer ? R.string.trade_create_order_earnest_tip : R.string.trade_seller_create_order_earnest_tip);
        this.earnestTitleHint.setVisibility(isBuyer ? View.VISIBLE : View.GONE);

        // 服务费只对需求方展示
        this.serviceFeeContainer.setVisibility(isBuyer ? View.VISIBLE : View.GONE);

        // The seller side gets default ticket choices, while the buyer must pick them.
        this.ticketSendTime.setContent(isBuyer ? "" : "后寄(7天以内)");
        this.ticketType.setContent(isBuyer ? "" : "普通发票");

        // The fee rows are visible only to the buyer, so only the buyer needs them reset to zero
        // before any price is entered.
        if (isBuyer) {
            this.setZeroPriceTexts();
        }
    }

    private void setZeroPriceTexts() {
        this.sumEarnest.setText("0 元");
        this.serviceCharge.setText("0 元");
        this.avoidCost.setText("0 元");
        this.waitPay.setText("0 元");
    }

    /**
     * This runs only when focus is lost. The minimum is computeDeposit for the buyer and 1000 per
     * car for the seller. For example, a seller with 3 cars gets 3000. An empty field is filled
     * with the minimum. A smaller value is replaced and a toast is shown, while an equal or larger
     * value is left alone.
     */
    private void updateEarnestPrice(boolean hasFocus) {
        if (!hasFocus) {
            double unitPriceValue = 0;
            if (!TextUtils.isEmpty(unitPrice.getText().toString())) {
                unitPriceValue = Double.valueOf(unitPrice.getText().toString());
            }

            long minDeposit;

            if (isBuyer){//求购方
                // The unit price is passed through yuanToMicros, the same conversion
                // computeDeposit applies to its tier thresholds, so both sides of the comparison
                // use the same units.
                minDeposit = computeDeposit(MoneyUtils.yuanToMicros("" + unitPriceValue));
            }else {
                minDeposit = 1000 * buyNum;
            }

            String earnestText = earnestPrice.getText().toString();
            if (TextUtils.isEmpty(earnestText)) {
                earnestPrice.setText(String.valueOf(minDeposit));
            } else if (DecimalUtils.isGreater(String.valueOf(minDeposit), earnestText)) {
                earnestPrice.setText(String.valueOf(minDeposit));
                // Moves the cursor after the replacement text is written so that editing can
                // continue inside the field.
                earnestPrice.setSelection(earnestPrice.getText().toString().length() - 1);
                ToastUtils.show(String.format("订金金额不能小于%s元", String.valueOf(minDeposit)));
            }
        }
    }

    /**
     * Also called again from the fill methods. Each call builds a new adapter, allowing at most 9
     * pictures, and installs it, so earlier picks are replaced by the loaded list.
     */
    private void setupPicGrid() {
        picNumber.setText(getString(R.string.trade_earnest_pic_num, "0"));
        picAdapter = new ChoosePicAdapterV2(this, true, 9, false);
        picAdapter.setNeedWaterView(false);
        picAdapter.setOnPreviewClickListener(index -> {
            Intent i = new Intent(EnsureOrderCreate2Activity.this, ImageViewerActivity.class);
            i.putExtra(ImageViewerActivity.extraUrlsList, (ArrayList<String>) picAdapter.getSourcePaths());
            i.putExtra(ImageViewerActivity.extraCurIndex, index);
            EnsureOrderCreate2Activity.this.startActivity(i);
        });
        picAdapter.setOnChoosePicClickListener(() -> {
            // The photo consent is remembered in LocalStorage. The first tap shows a confirmation;
            // accepting stores the flag and opens the photo wall, and declining does nothing.
            boolean isAgree = LocalStorage.getBoolean("IS_AGREE_PHOTO2", false);
            if (isAgree) {
                EnsureOrderCreate2Activity.this.startActivityForResult(
                        PhotoWallActivity.imageIntent(EnsureOrderCreate2Activity.this, 9 - picAdapter.getDataSize()), 3);
            } else {
                DialogUtils.showConfirm(
                        EnsureOrderCreate2Activity.this,
                        "获取相册",
                        "为了方便您使用照片上传，需要使用相册权限，是否授权？",
                        (dialog, which) -> {
                            LocalStorage.putBoolean("IS_AGREE_PHOTO2", Boolean.valueOf(true));
                            EnsureOrderCreate2Activity.this.startActivityForResult(PhotoWallActivity.imageIntent(EnsureOrderCreate2Activity.this, 9 - picAdapter.getDataSize()), 3);
                        },
                        null);
            }
        });
        picAdapter.setOnDeleteListener(position -> {
            // The count text is refreshed after each deletion so that it matches the adapter's
            // remaining data size.
            picNumber.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(picAdapter.getDataSize())));
            // Visibility follows getItemCount while the text uses getDataSize, the same pairing as
            // in onActivityResult.
            if (picAdapter.getItemCount() <= 1) {
                picNumber.setVisibility(View.GONE);
            }
        });
        picRecycler.setAdapter(picAdapter);
    }

    /**
     * These lists feed the bottom-sheet dialogs. In the click handlers, the 自定义 entry is the label
     * that routes to the custom input screen instead of filling the row.
     */
    private void initOptionLists() {
        productionDateOptions = new ArrayList<>();
        productionDateOptions.add("3个月以内");
        productionDateOptions.add("6个月以内");
        productionDateOptions.add("1年以内");
        productionDateOptions.add("库存(1-3年)");
        productionDateOptions.add("自定义");

        pickupTimeOptions = new ArrayList<>();
        pickupTimeOptions.add("付订金后1-3天");
        pickupTimeOptions.add("付订金后3-7天");
        pickupTimeOptions.add("付订金后7-15天");
        pickupTimeOptions.add("付订金后15-30天");

        ticketSendTimeOptions = new ArrayList<>();
        ticketSendTimeOptions.add("发车当天");
        ticketSendTimeOptions.add("后寄(7天以内)");
        ticketSendTimeOptions.add("后寄(15天以内)");
        ticketSendTimeOptions.add("自定义");

        ticketTypeOptions = new ArrayList<>();
        ticketTypeOptions.add("普通发票");
        ticketTypeOptions.add("增值税发票");
    }

    /**
     * Both car rows share this handler. The model row opens the model picker, and the colour row
     * opens the colour picker for the current selectedCar.
     */
    private void onCarSelectClick(View v) {
        try {
            if (v.getId() == R.id.car_info_select) {
                ModelSelectBaseActivity.launch(EnsureOrderCreate2Activity.this, ModelSelectBaseActivity.class, new ModelSelectBaseActivity.SelectOption(1)
                        .setShowSelectNoneModel(false), new CarModelConverter(), (carSku) -> {
                    // A newly picked model clears the colour row, because colours are chosen for a
                    // specific model.
                    if (!TextUtils.isEmpty(colorLayout.getContent())) {
                        colorLayout.setContent("");
                    }
                    selectedCar = carSku;
                    if (selectedCar != null) {
                        applySelectedCar();
                    }
                });
            } else {
                if (selectedCar == null) {
                    ToastUtils.show("请选择车型");
                } else {
                    // The colour picker is keyed by the selected car's standard and series ids. It
                    // reports the interior and exterior choices together, and the car is updated
                    // only when both are present.
                    ModuleLocator.getSourceModule().openSourceColor(EnsureOrderCreate2Activity.this, selectedCar.standardId.intValue(), selectedCar.seriesId, (inColorMap, outColorMap) -> {
                        if (inColorMap != null && outColorMap != null) {
                            long inColorId = inColorMap.valueId != null ? inColorMap.valueId : 0L;
                            String inColorName = inColorMap.valueData != null ? inColorMap.valueData : "";
                            // The long id is converted to an int through its string form, so an id
                            // outside the int range would throw NumberFormatException here.
                            selectedCar.innerColorId = Integer.parseInt("" + inColorId);
                            selectedCar.innerColorName = inColorName;

                            long outColorId = outColorMap.valueId != null ? outColorMap.valueId : 0L;
                            String outColorName = outColorMap.valueData != null ? outColorMap.valueData : "";
                            selectedCar.outerColorId = Integer.parseInt("" + outColorId);
                            selectedCar.outerColorName = outColorMap.valueData != null ? outColorMap.valueData : "";
                            colorLayout.setContent(EnsureOrderCreate2Activity.this.getString(R.string.trade_source_color, outColorName, inColorName));
                        }
                    });
                }
            }
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a picker result. The city row follows the car's domestic flag, the model row shows
     * the first non-empty of title, model name and custom model, and the colour row is filled only
     * when both colour names exist.
     */
    private void applySelectedCar() {
        this.isChina = selectedCar.isChina();

        if (this.isChina) {//国产
            boardCity.setVisibility(View.VISIBLE);
        } else {
            boardCity.setVisibility(View.GONE);
        }

        carInfoSelect.setContent(pickFirstNonEmpty(selectedCar.title, selectedCar.modelName, selectedCar.customModel));
        if (StringUtils.isNotEmpty(selectedCar.outerColorName) && StringUtils.isNotEmpty(selectedCar.innerColorName))
            colorLayout.setContent(selectedCar.outerColorName + " / " + selectedCar.innerColorName);
    }

    private void showTipDialog(@StringRes int content) {
        DialogUtils.showMessage(EnsureOrderCreate2Activity.this, "", getString(content));
    }

    /**
     * Dialling works only in modes 19 and 20. The phone number is the second space-separated token
     * of the salesman text that applySeller or applySaleMan wrote as name, space, phone; with no
     * phone, a toast is shown instead.
     */
    private void callSeller() {
        if (fromWhere == 19 || fromWhere == 20) {
            this.trackPage("ensure_detail_call_phone_click");
            String[] nameAndPhone = this.saleName.getText().toString().split(" ");
            if (nameAndPhone.length > 1) {
                PhoneUtils.dial(EnsureOrderCreate2Activity.this,nameAndPhone[1]);
            }else {
                ToastUtils.show("该用户没有联系方式");
            }
        }

    }

    private void updateSubmitEnabled() {
        if (this.agreementCheckBox.isChecked()) {
            this.publishButton.setEnabled(true);
        } else {
            this.publishButton.setEnabled(false);
        }
    }

    /**
     * The customType codes 1, 2 and 3 match the type passed to openCustomerInfo for production date,
     * pickup time and ticket send time. Other codes are ignored.
     */
    private void applyPickedValue(Detail detail) {
        // This handler receives every Detail event posted on the bus while the page is subscribed,
        // whichever screen posted it.
        switch (detail.customType) {
            case 1:
                createDate.setContent(detail.label);
                break;
            case 2:
                sendCarTime.setContent(detail.label);
                break;
            case 3:
                ticketSendTime.setContent(detail.label);
                break;
        }
    }

    private void openCustomerInfo(int type) {
        // The screen is started without a request code, so its answer can only come back through
        // the RxBus Detail subscription.
        this.startActivity(CustomerInfoActivity.buildIntent(this, type));
    }

    private void openSellerBizModule() {
        try {
            // The city picker uses request code 5. onActivityResult reads the picked Address from
            // the address extra.
            ModuleLocator.getPlatformModule().openCitySelectForResult(this, "seller_biz", 5);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getModuleNoExistStr());
        }
    }

    private void openSaleManChooser() {
        // salePartnerId is zero here unless a mode 16 load set it.
        this.startActivityForResult(OrderSellerChooseActivity.createIntent(EnsureOrderCreate2Activity.this, salePartnerId), 4);
    }

    /**
     * Reads the unit price and returns early when it is empty or not positive, leaving the
     * previous totals on screen. For example, a unit price of 25 with 2 cars shows 50 as the
     * transaction price. The buyer deposit is 2000 per car (tier 20 up to but not including 50),
     * so 4000. The seller deposit is 1000 per car, so 2000.
     */
    private void recalcPrice() {
        double unitPriceValue = 0.d;
        if (!TextUtils.isEmpty(unitPrice.getText().toString())) {
            unitPriceValue = Double.valueOf(unitPrice.getText().toString());
        }
        if (unitPriceValue <= 0.d) {
            return;
        }
        double totalPrice = buyNum * unitPriceValue;

        transactionPrice.setText(MoneyUtils.doubleToPlainString(totalPrice));

        long deposit;
        if (isBuyer){
            deposit = computeDeposit(MoneyUtils.yuanToMicros(""+unitPriceValue));
        }else {
            // 订金数量
            deposit = 1000 * buyNum;
        }
        // Writing the deposit fires the deposit watcher, which already calls updateFees. The
        // explicit call below then recomputes the fees with the same values.
        earnestPrice.setText(String.valueOf(deposit));

        this.updateFees(unitPriceValue);
    }

    /**
     * Watches one of the two money fields; which field is set by the limit tag passed in. It keeps
     * the text from before each change so that an over-cap entry can be rolled back.
     */
    private class LimitTextWatcher implements TextWatcher {

        String lastText = "";
        int limit;

        LimitTextWatcher(int limit) {
            this.limit = limit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The snapshot is taken before every edit, so a rollback restores exactly what was
            // there before the keystroke.
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field skips both branches, so clearing a field triggers no repricing.
            if (StringUtils.isNotEmpty(s.toString()) && limit == 5) {
                if (DecimalUtils.isGreater(s.toString(), "3000")) {//3000万
                    ToastUtils.show("车辆单价不能大于3000万");
                    // Restoring the old text re-enters this watcher with the restored value. That
                    // value is under the cap, so the second pass only reprices.
                    unitPrice.setText(lastText);
                    unitPrice.setSelection(unitPrice.getText().length());
                }
                // recalcPrice runs even after a rollback, so the totals always reflect what the
                // field finally holds.
                recalcPrice();
            } else if (StringUtils.isNotEmpty(s.toString()) && limit == 6) {
                // The deposit cap is 1,000,000. Equal values pass, because only strictly greater
                // values are rejected.
                boolean limit100W = DecimalUtils.isGreater(s.toString(), "1000000");
                if (limit100W) {//订金
                    ToastUtils.show("订金金额不能大于100万");
                    earnestPrice.setText(lastText);
                    earnestPrice.setSelection(earnestPrice.getText().length());
                } else {
                    // A deposit edit refreshes only the fee rows and never calls recalcPrice, so a
                    // typed deposit is not overwritten by the computed one.
                    double unitPriceValue = 0.d;
                    if (!TextUtils.isEmpty(unitPrice.getText().toString())) {
                        unitPriceValue = Double.valueOf(unitPrice.getText().toString());
                    }
                    updateFees(unitPriceValue);
                }
            }
        }
    }

    /**
     * The deposit total is copied from the deposit field. The fee is 0.2% of the total price after
     * multiplying the unit price by 10000; for example, 25 per car with 2 cars gives 10000 × 25 ×
     * 2 × 0.002 = 1000. The discount row shows the fee negated, and the amount to pay equals the
     * deposit total, so the fee never adds to what is due on screen.
     */
    private void updateFees(double unitPriceValue) {
        sumEarnest.setText(String.format("%s元", MoneyUtils.formatTwoDecimals(earnestPrice.getText().toString())));
        double fee = 10000.0 * unitPriceValue * (buyNum) * 0.002;
        serviceCharge.setText(String.format("%s元", MoneyUtils.formatTwoDecimals(String.valueOf(fee))));
        avoidCost.setText(String.format("-%s", serviceCharge.getText().toString()));
        waitPay.setText(sumEarnest.getText().toString());
    }

    /**
     * 计算求购订金，订金取决于提交price
     * @param price 求购/车价
     */
    private long computeDeposit(double price) {
        long per;//单个订金
        if(fromWhere == 16 && minEarnestPerUnit > 0){//求购
            per = (minEarnestPerUnit/100);
        }else{
            per = 0;
        }
        // A server minimum below 100 becomes 0 after integer division, so the tier table is used
        // instead.
        if(per == 0){
            if(price >= MoneyUtils.yuanToMicros("100")){
                per = 6000;
            }else if(price >= MoneyUtils.yuanToMicros("50")){
                per = 4000;
            }else if(price >= MoneyUtils.yuanToMicros("20")){
                per = 2000;
            }else{
                per = 1000;
            }
        }

        return per*buyNum;
    }

    /**
     * Shows progress and loads the detail for the current mode. Modes 16 and 18 fill through
     * fillFromOrderDetail, and modes 19 and 20 through their own fill methods. The subscription is
     * kept so that it belongs to the page's lifecycle.
     */
    @Override
    protected void onReload() {
        super.onReload();

        showProgress();
        Subscription s = null;
        switch (fromWhere) {
            case 16://求购
                CarIdRequest carRequest = new CarIdRequest();
                carRequest.carId = this.getIntent().getLongExtra("order_id", 0l);
                s = TradeApiProvider.getTradeApi().getSeekDetail(carRequest).compose(RequestTransformer.forPage(this, this.createPageErrorCallback()))
                        .subscribe(data -> {
                            showContent();
                            if (data != null) {
                                this.fillFromOrderDetail(data);
                                if(data.isNeedRemind()){
                                    DialogUtils.showViewDialog(this, "", R.layout.trade_dialog_ensure_tip, getString(R.string.trade_dialog_trade_hint_btn_sure), null);
                                }
                            }
                        });
                break;
            case 18://报价
                // With neither id set, no request is made and the empty form is shown immediately.
                if (isNonZero(orderId) || isNonZero(bizKey)) {
                    QuoteSeekRequest quoteRequest = new QuoteSeekRequest();
                    quoteRequest.seekId = orderId;
                    quoteRequest.quoteId = bizKey;

                    s = TradeApiProvider.getTradeApi().getQuoteDetail(quoteRequest).compose(RequestTransformer.forPage(this, this.createPageErrorCallback()))
                            .subscribe(data -> {
                                showContent();
                                if (data != null) {
                                    this.fillFromOrderDetail(data);
                                }
                            });
                } else {
                    showContent();
                }
                break;
            case 19:
            case 20:
                OrderTypeRequest orderRequest = new OrderTypeRequest();
                orderRequest.orderNo = orderNo;
                s = TradeApiProvider.getTradeApi().getOrderDetail(orderRequest).compose(RequestTransformer.forPage(this,
                        this.createPageErrorCallback()))
                        .subscribe(data -> {
                            showContent();
                            if (data != null) {
                                // The same order response fills the car summary card for mode 19,
                                // and the editable pickers with locked salesman for mode 20.
                                if (fromWhere == 19) {
                                    this.fillFromDetailEdit(data);
                                } else {
                                    this.fillFromDetail(data);
                                }
                            }
                        });
                break;
        }
        if (s != null) subscriptions.add(s);
    }

    @NonNull
    public Callback createPageErrorCallback() {
        return new Callback() {
            @Override
            public void onRefused(String code, String msg) {
                EnsureOrderCreate2Activity.this.showError(msg);
            }

            @Override
            public void onFailure(Throwable e) {
                EnsureOrderCreate2Activity.this.showNetworkError();
            }
        };
    }

    /**
     * Used for mode 20. It shows the return explanation, fills the editable car rows through
     * setCarInfoFromSource, locks the salesman card, and copies prices, pictures and dates.
     */
    private void fillFromDetail(EnsureOrderDetail data) {
        if (data != null) {
            // 显示退回的说明
            this.backExplain.setVisibility(View.VISIBLE);
            this.backExplain.setText(data.mReturnFixMemo);

            if (data.mCarInfo != null) {
                CarSpec carSpec = new CarSpec();
                carSpec.spec = data.mCarInfo.mSpec;
                carSpec.seriesId = data.mCarInfo.seriesId;
                carSpec.modelId = data.mCarInfo.mModelId;
                carSpec.modelName = data.mCarInfo.mModelName;
                carSpec.properties = data.mCarInfo.mProperties;
                carSpec.configure = data.mCarInfo.mConfigure;
                carSpec.outerColorId = data.mCarInfo.mOutId;
                carSpec.outerColorName = data.mCarInfo.mOuterColorName;
                carSpec.innerColorId = data.mCarInfo.mInnerId;
                carSpec.innerColorName = data.mCarInfo.mInnerColorName;
                setCarInfoFromSource(carSpec);
            }

            // 生产时间
            if (StringUtils.isNotEmpty(data.mProductionDate)) {
                createDate.setContent(data.mProductionDate);
            }

            // The city row is shown only for a domestic car. The stored city is filled in only
            // when it is non-empty.
            if(data.mCarInfo != null && data.mCarInfo.isCHA()) {
                boardCity.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(data.mCityCard)) {
                    boardCity.setContent(data.mCityCard);
                }
            }else{
                boardCity.setVisibility(View.GONE);
            }

            // 供应商信息
            if (data.mSellerInfo != null) {
                applySeller(data.mSellerInfo);
            }

            // 不可选择业务员
            this.saleLayout.setClickable(false);
            this.selectSaleLayout.setVisibility(View.GONE);

            fillPriceFields(data);

            if (!TextUtils.isEmpty(data.mMemo)) {
                remarkEdit.setText(data.mMemo);
            }

            if (data.mCertificates != null && data.mCertificates.size() > 0) {
                picNumber.setVisibility(View.VISIBLE);
                // A fresh adapter is built before setPicList, so the loaded certificates replace
                // any earlier state of the grid.
                setupPicGrid();
                picNumber.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(data.mCertificates.size())));
                picAdapter.setPicList(data.mCertificates);
            }
            // Written unconditionally, so an empty server value clears any default that
            // applyRoleTexts put in these rows.
            sendCarTime.setContent(data.mSendCarTime);
            ticketType.setContent(data.getTickType());
            ticketSendTime.setContent(data.mTicketSendTime);
        }
    }

    /**
     * Used for mode 19. It fills the read-only summary card through setCarInfoFromRecord and locks
     * the salesman card, but keeps the salesman picker row as setupViews left it.
     */
    private void fillFromDetailEdit(EnsureOrderDetail data) {
        if (data != null) {
            if (data.mCarInfo != null && data.mCarInfo.isCHA()) {
                boardCity.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(data.mCityCard)) {
                    boardCity.setContent(data.mCityCard);
                }
            } else
                boardCity.setVisibility(View.GONE);

            if (data.mCarInfo != null) {
                CarSpec carSpec = new CarSpec();
                carSpec.spec = data.mCarInfo.mSpec;
                carSpec.seriesId = data.mCarInfo.seriesId;
                carSpec.modelId = data.mCarInfo.mModelId;
                carSpec.modelName = data.mCarInfo.mModelName;
                carSpec.properties = data.mCarInfo.mProperties;
                carSpec.configure = data.mCarInfo.mConfigure;
                carSpec.outerColorId = data.mCarInfo.mOutId;
                carSpec.outerColorName = data.mCarInfo.mOuterColorName;
                carSpec.innerColorId = data.mCarInfo.mInnerId;
                carSpec.innerColorName = data.mCarInfo.mInnerColorName;
                setCarInfoFromRecord(carSpec);
            }

            if (data.mSellerInfo != null) {
                applySeller(data.mSellerInfo);
            }

            this.saleLayout.setClickable(false);

            fillPriceFields(data);

            // In mode 19 fillPriceFields leaves the deposit alone, so this call recomputes the
            // deposit and fees from the loaded unit price and quantity.
            recalcPrice();

            if (!TextUtils.isEmpty(data.mMemo)) {
                remarkEdit.setText(data.mMemo);
            }

            if (data.mCertificates != null && data.mCertificates.size() > 0) {
                picNumber.setVisibility(View.VISIBLE);
                setupPicGrid();
                picNumber.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(data.mCertificates.size())));
                picAdapter.setPicList(data.mCertificates);
            }

            fillOptionalFields(data);
        }
    }

    /**
     * Rebuilds selectedCar from the server data, so a later submit sends these ids and names. A
     * fresh CarSku has no title set, so the model row falls back to the model name. The summary
     * card is hidden because the editable rows show the car.
     */
    public void setCarInfoFromSource(CarSpec spec) {
        this.isChina = spec.isSpecStandard();

        selectedCar = new CarSku();
        selectedCar.seriesId = spec.seriesId;
        selectedCar.modelId = spec.modelId;
        selectedCar.modelName = spec.modelName;
        selectedCar.standardId = spec.spec;

        // A narrowing cast, so only the low 32 bits of the colour id survive.
        selectedCar.outerColorId = (int) spec.outerColorId;
        selectedCar.outerColorName = spec.outerColorName;

        selectedCar.innerColorId = (int) spec.innerColorId;
        selectedCar.innerColorName = spec.innerColorName;


        carInfoSelect.setContent(pickFirstNonEmpty(selectedCar.title, selectedCar.modelName, selectedCar.customModel));
        if (StringUtils.isNotEmpty(selectedCar.outerColorName) && StringUtils.isNotEmpty(selectedCar.innerColorName)) {
            colorLayout.setContent(selectedCar.outerColorName + " / " + selectedCar.innerColorName);
            // This formatted string overwrites the plain joined text set on the line above, so the
            // resource format is what finally appears.
            colorLayout.setContent(getString(R.string.trade_source_color, selectedCar.outerColorName, selectedCar.innerColorName));
        }
        this.carInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the same selectedCar as setCarInfoFromSource but shows it in the summary card: the
     * name, a properties line, and a configuration line. Each line is hidden when its text is
     * empty.
     */
    public void setCarInfoFromRecord(CarSpec spec) {
        this.isChina = spec.isSpecStandard();

        selectedCar = new CarSku();
        selectedCar.seriesId = spec.seriesId;
        selectedCar.modelId = spec.modelId;
        selectedCar.modelName = spec.modelName;
        selectedCar.standardId = spec.spec;

        selectedCar.outerColorId = (int) spec.outerColorId;
        selectedCar.outerColorName = spec.outerColorName;

        selectedCar.innerColorId = (int) spec.innerColorId;
        selectedCar.innerColorName = spec.innerColorName;

        if (!TextUtils.isEmpty(spec.modelName))
            this.carNameView.setText(spec.modelName);

        String pp = spec.joinProperties();
        if (!TextUtils.isEmpty(pp)) {
            this.carColorView.setText(pp);
            this.carColorView.setVisibility(View.VISIBLE);
        } else {
            this.carColorView.setVisibility(View.GONE);
        }

        String cc = spec.getConfigureText();
        if (!TextUtils.isEmpty(cc)) {
            this.carConfigView.setText(cc);
            this.carConfigView.setVisibility(View.VISIBLE);
        } else {
            this.carConfigView.setVisibility(View.GONE);
        }
    }

    /**
     * Assigning unitPrice fires the unit-price watcher, and the recalcPrice in that pass reads
     * whatever buyNum holds at that moment, because buyNum is only updated on the last line here.
     */
    private void fillPriceFields(EnsureOrderDetail data) {
        unitPrice.setText(data.getSellPrice());

        countStepper.setCurCount(data.mBuyNum);

        if(fromWhere == 20) {
            // Only mode 20 takes the stored deposit. It is divided by 100 with integer division,
            // turning fen into whole yuan; for example, 500050 becomes 5000.
            earnestPrice.setText(String.valueOf(data.mEarnest / 100));
        }

        buyNum = data.mBuyNum;
    }

    /**
     * Copies the remaining mode 19 choices. A stored licence city makes the city row visible even
     * if the car check earlier hid it.
     */
    private void fillOptionalFields(EnsureOrderDetail data) {
        if (!TextUtils.isEmpty(data.mProductionDate))
            createDate.setContent(data.mProductionDate);

        if (!TextUtils.isEmpty(data.mCityCard)) {
            boardCity.setVisibility(View.VISIBLE);
            boardCity.setContent(data.mCityCard);
        }

        sendCarTime.setContent(data.mSendCarTime);

        ticketType.setContent(data.getTickType());

        ticketSendTime.setContent(data.mTicketSendTime);
    }

    /**
     * Handles the seek and quote responses. It caches the price cap and the minimum deposit for
     * computeDeposit and isPriceValid, fills the car either into the summary card (mode 16) or
     * into the editable rows (mode 18), then sets the price and the salesman.
     */
    private void fillFromOrderDetail(TradeInfo data) {
        this.maxUnitPrice = data.maxDealPrice;
        this.minEarnestPerUnit = data.minEarnest;

        CarSpec carSpec = new CarSpec();

        carSpec.spec = data.carInfo.spec;
        carSpec.seriesId = data.carInfo.seriesId;
        carSpec.modelId = data.carInfo.modelId;
        carSpec.modelName = data.carInfo.modelName;
        carSpec.properties = data.carInfo.properties;
        carSpec.configure = data.carInfo.configure;
        carSpec.outerColorId = data.carInfo.outId;
        carSpec.outerColorName = data.carInfo.outName;
        carSpec.innerColorId = data.carInfo.innerId;
        carSpec.innerColorName = data.carInfo.innerName;

        if (fromWhere == 16) {//求购
            this.recalcPrice();
            this.setCarInfoFromRecord(carSpec);
            if (data.isNeedRemind()) {
                // With a remind pending, the salesman card is locked and salePartnerId keeps its
                // default, so the chooser cannot be opened from the card or the phone icon.
                this.saleLayout.setClickable(false);
            } else {
                this.salePartnerId = data.sellerInfo.mSalePartnerId;
            }
        } else {//报价
            this.setCarInfoFromSource(carSpec);
            // The quote path fills the transaction price directly from the car data; the unit
            // price below then triggers the usual repricing.
            transactionPrice.setText(data.carInfo.getSellPriceNumber());
            if (!TextUtils.isEmpty(data.carInfo.memo)) {
                remarkEdit.setText(data.carInfo.memo);
            }
        }

        if (data.carInfo.isSpecStandard()) {
            boardCity.setVisibility(View.VISIBLE);
            boardCity.setContent(data.carInfo.cityCard);
        } else {
            boardCity.setVisibility(View.GONE);
        }

        // Setting the price fires the unit-price watcher, which recomputes the deposit and fees
        // with the cached server minimum.
        unitPrice.setText(data.carInfo.getSellPriceNumber());

        this.applySaleMan(data.sellerInfo);
    }

    /**
     * Fills the salesman card from an order detail and records saleId. The name and phone are
     * joined with a single space, which callSeller relies on. Tag rows are redrawn only when tags
     * exist, so an empty list leaves earlier icons in place.
     */
    private void applySeller(EnsureOrderDetail.SellerInfo sellerInfo) {
        if (sellerInfo != null) {
            saleId = sellerInfo.mSaleId;

            callPhoneIcon.setImageResource(R.drawable.icon_call_phone);

            if (!TextUtils.isEmpty(sellerInfo.mSaleName)) {
                if (!TextUtils.isEmpty(sellerInfo.mSalePhone)) {
                    saleName.setText(sellerInfo.mSaleName + " " + sellerInfo.mSalePhone);
                } else {
                    saleName.setText(sellerInfo.mSaleName);
                }
                saleNameLayout.setVisibility(View.VISIBLE);
            } else {
                saleNameLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(sellerInfo.mPartnerName)) {
                saleAddress.setText(sellerInfo.mPartnerName);
                cropNameLayout.setVisibility(View.VISIBLE);
            } else {
                cropNameLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(sellerInfo.mSaleIcon))
                ImageLoader2.loadAvatar(this, sellerInfo.mSaleIcon, R.drawable.default_avatar, saleIcon);

            if (sellerInfo.mSaleTags != null && sellerInfo.mSaleTags.size() > 0) {
                showTags(saleTagsLayout, sellerInfo.mSaleTags);
            }

            if (sellerInfo.mSellerTags != null && sellerInfo.mSellerTags.size() > 0) {
                showTags(sellerTagsLayout, sellerInfo.mSellerTags);
            }
        }
    }

    /**
     * Used both by prefill and by the chooser result. saleId is recorded even when it is zero, and
     * a zero id swaps the card for the empty picker row so the user must choose again.
     */
    private void applySaleMan(TradeInfo.SellerInfo saleMan) {
        if (saleMan != null) {
            saleId = saleMan.getSaleId();

            if (saleMan.getSaleId() > 0L) {
                this.saleLayout.setVisibility(View.VISIBLE);
                this.selectSaleLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(saleMan.mSaleName)) {
                    if (!TextUtils.isEmpty(saleMan.mSalePhone)) {
                        saleName.setText(saleMan.mSaleName + " " + saleMan.mSalePhone);
                    } else {
                        saleName.setText(saleMan.mSaleName);
                    }
                    saleNameLayout.setVisibility(View.VISIBLE);
                } else {
                    saleNameLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(saleMan.mPartnerName)) {
                    saleAddress.setText(saleMan.mPartnerName);
                    cropNameLayout.setVisibility(View.VISIBLE);
                } else {
                    cropNameLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(saleMan.mSaleIcon))
                    ImageLoader2.loadAvatar(this, saleMan.mSaleIcon, R.drawable.default_avatar, saleIcon);

                if (saleMan.mSaleTags != null && saleMan.mSaleTags.size() > 0) {
                    showTags(saleTagsLayout, saleMan.mSaleTags);
                }

                if (saleMan.mSellerTags != null && saleMan.mSellerTags.size() > 0) {
                    showTags(sellerTagsLayout, saleMan.mSellerTags);
                }
            } else {
                this.saleLayout.setVisibility(View.GONE);
                this.selectSaleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the row, then adds one 15dp square image per tag URL with a 2.5dp left gap, loading
     * each image with white as the placeholder.
     */
    private void showTags(LinearLayout parent, List<String> tags) {
        parent.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            ImageView iv = new ImageView(EnsureOrderCreate2Activity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(15.0F));
            lp.leftMargin = DensityUtils.dpToPx(2.5f);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            parent.addView(iv, lp);
            ImageLoader2.loadImage(this, tags.get(i), R.color.white, iv);
        }
    }

    /**
     * Builds the modify form from selectedCar and the rows. The licence city is sent only for a
     * domestic car, otherwise as empty. The picture upload check and then the form's own error
     * message can stop the call before the loading dialog appears.
     */
    private void submitModify() {
        OrderSubmitForm f = new OrderSubmitForm();

        f.orderNo = orderNo;

        if (selectedCar != null) {
            if (selectedCar.modelId != null)
                f.modelId = selectedCar.modelId;
            f.modelName = selectedCar.modelName;
            if (selectedCar.standardId != null)
                f.spec = selectedCar.standardId;
            if (selectedCar.outerColorId != null)
                f.outId = (long) selectedCar.outerColorId;
            f.outName = selectedCar.outerColorName;
            if (selectedCar.innerColorId != null)
                f.innerId = (long) selectedCar.innerColorId;
            f.innerName = selectedCar.innerColorName;

            if(selectedCar.isChina()){
                f.cityCard = boardCity.getContent();
            }else{
                f.cityCard = "";
            }

        }

        f.productionDate = createDate.getContent();

        f.sendCarTime = sendCarTime.getContent();

        if (StringUtils.isNotEmpty(ticketType.getContent())) {
            // The ticket type is sent as a boolean that is true only for 普通发票. An empty row leaves
            // the form default.
            f.setTicketType(ticketType.getContent().equals("普通发票"));
        }

        f.ticketSendTime = ticketSendTime.getContent();

        // The unit price goes through yuanToMicros and the deposit through yuanToFen, so the two
        // amounts are sent in different units.
        Long price = MoneyUtils.yuanToMicros(unitPrice.getText().toString().trim());
        Long deposit = MoneyUtils.yuanToFen(earnestPrice.getText().toString().trim());

        f.dealPrice = price;
        f.earnest = deposit;
        f.buyNum = buyNum;
        String memo = remarkEdit.getText().toString();
        if (!TextUtils.isEmpty(memo)) {
            f.memo = memo;
        }
        // Every picture must have an uploaded URL before submitting. The form sends uploaded URLs,
        // not local paths.
        if (!picAdapter.hasAllUploadedUrls()) {
            ToastUtils.show("图片正在上传，请稍等");
            return;
        }
        List<String> picPaths = picAdapter.getUploadedUrls();
        if (picPaths != null && picPaths.size() > 0) {
            f.certificates = picPaths;
        }

        if (StringUtils.isNotEmpty(f.getErrorMessage())) {
            ToastUtils.show(f.getErrorMessage());
            return;
        }
        showLoadingDialog();
        addSubscription(
                TradeApiProvider.getTradeApi().saleModifyOrder(f).compose(RequestTransformer.forDialog(this, this.getDialogCallback())).subscribe(data -> {
                    hideLoadingDialog();
                    ToastUtils.show("修改成功");
                    // Other screens listening for OrderChangedEvent refresh before this page
                    // closes.
                    RxBus.getInstance().post(new OrderChangedEvent());
                    finish();
                }));
    }

    /**
     * The mode sets bizType and bizKey. Mode 16 sends type 1 with the seek id. Modes 17, 19 and 20
     * send 2 for the buyer and 8 for the seller. Every other mode, including 18, sends 4 with
     * orderId. The current user fills one side of the deal and saleId the other.
     */
    private void submitCreate() {
        this.trackPage("ensure_create_order_submit_click");

        CarOrderRequest f = new CarOrderRequest();

        switch (fromWhere) {
            case 16:
                f.bizType = 1;

                f.bizKey = this.getIntent().getLongExtra("order_id", 0l);
                break;
            case 19:
                f.bizType = isBuyer ? 2 : 8;
                break;
            case 20:
                f.bizType = isBuyer ? 2 : 8;
                break;
            case 17:
                f.bizType = isBuyer ? 2 : 8;
                break;
            default:
                f.bizType = 4;

                f.bizKey = orderId;
                break;
        }

        if (selectedCar != null) {
            if (selectedCar.modelId != null)
                f.modelId = selectedCar.modelId;
            f.modelName = selectedCar.modelName;
            if (selectedCar.standardId != null)
                f.spec = selectedCar.standardId;
            if (selectedCar.outerColorId != null)
                f.outId = selectedCar.outerColorId;
            f.outName = selectedCar.outerColorName;
            if (selectedCar.innerColorId != null)
                f.innerId = selectedCar.innerColorId;
            f.innerName = selectedCar.innerColorName;

            if(selectedCar.isChina()){
                f.cityCard = boardCity.getContent();
            }else{
                f.cityCard = "";
            }

        }

        f.productionDate = createDate.getContent();

        f.sendCarTime = sendCarTime.getContent();

        // A counterparty is required before anything else is checked. The toast wording follows
        // the role.
        if(saleId == 0){
            ToastUtils.show(isBuyer ? "请选择业务员" : "请选择买家");
            return;
        }
        f.buyerId = isBuyer
                ? SessionHolder.getUser().getUserId() : saleId;

        f.saleId = isBuyer ? saleId :

                SessionHolder.getUser().getUserId();

        Long price = MoneyUtils.yuanToMicros(unitPrice.getText().toString().trim());
        Long deposit = MoneyUtils.yuanToFen(earnestPrice.getText().toString().trim());
        f.dealPrice = price;
        f.earnest = deposit;
        f.buyNum = buyNum;

        if (StringUtils.isNotEmpty(ticketType.getContent())) {
            f.setTicketType(ticketType.getContent().equals("普通发票"));
        }

        f.ticketSendTime = ticketSendTime.getContent();

        // Always sent as 0 from this screen.
        f.isLoaning = 0;

        String memo = remarkEdit.getText().toString();
        if (!TextUtils.isEmpty(memo)) {
            f.memo = memo;
        }

        if (!picAdapter.hasAllUploadedUrls()) {
            ToastUtils.show("图片正在上传，请稍等");
            return;
        }
        List<String> picPaths = picAdapter.getUploadedUrls();
        if (picPaths != null && picPaths.size() > 0) {
            f.certificates = picPaths;
        }

        // Mode 16 skips the required-field check but adds isPriceValid, which checks against the
        // server's cap and minimum. All other modes run both form checks.
        if (fromWhere != 16) {
            if (StringUtils.isNotEmpty(f.getRequiredFieldError())) {
                ToastUtils.show(f.getRequiredFieldError());
                return;
            }
            if (StringUtils.isNotEmpty(f.getValidationError())) {
                ToastUtils.show(f.getValidationError());
                return;
            }
        } else {
            if (StringUtils.isNotEmpty(f.getValidationError())) {
                ToastUtils.show(f.getValidationError());
                return;
            }

            if (!isPriceValid()) {
                return;
            }
        }


        showLoadingDialog();
        Subscription subscription = TradeApiProvider.getTradeApi().createOrder(f).compose(RequestTransformer.forDialog(this, this.getDialogCallback())).subscribe(data -> {
            hideLoadingDialog();
            // Clears the stored picture cache key once an order exists.
            LocalStorage.removePreference("CreateEarnestActivity_pics_catch");
            ToastUtils.show("创建成功");
            //求购方创建后直接去支付
            if (isBuyer) {
                try {
                    ModuleLocator.getPayModule().openCashierDeskByOrderNo(EnsureOrderCreate2Activity.this, data);
                } catch (ModuleNotAssembledException e) {
                    e.printStackTrace();
                    ToastUtils.show(e.getModuleNoExistStr());
                }
                addSubscription(RxBus.getInstance().toObservable(SelectionItem.class).observeOn(AndroidSchedulers.mainThread()).subscribe(selectionItem -> {
                    if ("1".equals(selectionItem.selectedId))
                        RxBus.getInstance().post(new ToggleConfig(true));
                    RxBus.getInstance().post(new OrderChangedEvent());
                    this.finish();
                }));
            } else {
                RxBus.getInstance().post(new OrderChangedEvent());
                this.finish();
            }
        });
        this.subscriptions.add(subscription);
    }

    /**
     * For example, with a minimum of 300000 and 2 cars, a 5000 yuan deposit becomes 500000 fen.
     * That is 250000 per car after integer division, which is below 300000, so the toast asks for
     * at least 2 × 3000 = 6000 yuan. buyNum is at least 1 through the stepper, which keeps the
     * division defined.
     */
    private boolean isPriceValid() {
        long price = MoneyUtils.yuanToMicros(unitPrice.getText().toString().trim());
        long deposit = MoneyUtils.yuanToFen(earnestPrice.getText().toString().trim());

        boolean valid;
        if (price > this.maxUnitPrice) {
            valid = false;
            // The cap is divided by 1000000 and shown in 万.
            ToastUtils.show("单价不能超过" + (maxUnitPrice / 1000000) + "万");
        } else if (minEarnestPerUnit > 0 && (deposit / buyNum) < minEarnestPerUnit) {
            ToastUtils.show("订金金额不能小于" + (buyNum * (minEarnestPerUnit / 100)) + "元");
            valid = false;
        } else {
            valid = true;
        }

        return valid;
    }


    /**
     * Used by onReload to decide whether the quote request has any id to send.
     */
    public boolean isNonZero(long id) {
        return id != 0L;
    }


    @NonNull
    public ClickableSpan createAgreementSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = isBuyer ? "https://b.carmarket.example/sellCar/show.htm?pathName=act17010401" :
                        "http://b.carmarket.example/sellCar/show.htm?pathName=act17071302";
                WebLauncher.open(EnsureOrderCreate2Activity.this, url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ActivityCompat.getColor(EnsureOrderCreate2Activity.this, R.color.orange_FF9933));
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Falls back from title to model name to custom model. The last fallback is returned even when
     * it is empty or null.
     */
    private String pickFirstNonEmpty(String title, String model, String customModel) {
        if (!StringUtils.isNotEmpty(title))
            return StringUtils.isNotEmpty(model) ? model : customModel;
        else return title;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 5:
                    Address address = (Address) data.getSerializableExtra("address");
                    boardCity.setContent(address.getCityName());
                    break;
                case 3: {
                    ArrayList<String> picPaths = PhotoWallActivity.pathsFrom(data);
                    picAdapter.setPicList(picPaths);
                    if(picAdapter.getItemCount() > 1)
                        picNumber.setVisibility(View.VISIBLE);

                    picNumber.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(picAdapter.getDataSize())));
                    break;
                }
                case 4: {
                    TradeInfo.SellerInfo saleMan = (TradeInfo.SellerInfo) data.getSerializableExtra("sale_man_item");
                    if (saleMan != null) {
                        applySaleMan(saleMan);
                    }
                    break;
                }
            }
        }
    }
}
