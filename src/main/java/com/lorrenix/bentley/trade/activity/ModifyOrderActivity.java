/*
 * Shows an existing order for editing. It reads the order number from the launching intent, loads
 * the order detail, fills the car, price, remark, photo and sale fields, and lets the user change
 * the sale fields before sending an edit request. Choice fields use option dialogs, and picking
 * the custom entry opens a separate screen whose value comes back as a ModifyFieldEvent on RxBus.
 * Picked photos and the board city come back through onActivityResult. A successful submit posts
 * OrderChangedEvent and closes the page.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.base.GridSpacingDecoration;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DensityUtil;
import com.lorrenix.bentley.basic.module.view.dialog.ChooseDialog;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.ItemShow;
import com.lorrenix.bentley.basic.service.ToastUtil;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.BrowserLauncher;
import com.lorrenix.bentley.entry.domain.Address;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.PhotoPickerAdapter;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcClient;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.event.ModifyFieldEvent;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.EditOrderRequest;
import com.lorrenix.bentley.trade.entry.request.OrderDetailRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单编辑页面
 */
public class ModifyOrderActivity extends AbsActivity {

    /**
     * Builds the launch intent. The order number stored under the "order_no" extra is read again
     * when loading the detail and when submitting, so all three places must use the same key.
     */
    public static Intent newIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, ModifyOrderActivity.class);
        intent.putExtra("order_no", orderNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_modify_order;
    }

    /**
     * Order matters here: initViews fills the view fields that initData, initOptions and
     * bindEvents use. initData also starts the detail request, whose result later writes into
     * those same views.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initViews();
        initData();
        initOptions();
        bindEvents();
    }

    // 汽车信息
    private TextView carNameText;
    private TextView carColorText;
    private TextView carConfigText;

    // 价格信息
    private ItemShow unitPriceItem;
    private ItemShow buyCountItem;
    private ItemShow transactionPriceItem;
    private ItemShow earnestPriceItem;

    // 备注信息
    private EditText remarkEdit;

    // 图片选择
    private TextView picCountText;
    private RecyclerView picRecycler;


    /**
     * Sale fields the user can change; their current text is what submitOrder reads and validates.
     */
    private ItemChoose productionDateItem;
    private ItemChoose boardCityItem;
    private ItemChoose sendCarTimeItem;
    private ItemChoose ticketTypeItem;
    private ItemChoose ticketSendTimeItem;
    /**
     * Set only in bindSaleInfo, so it stays false until the detail arrives, and a submit before
     * then skips the city check.
     */
    private boolean boardCityRequired;  // 标志上牌城市是否为必填项

    private TextView rebackExplainText;

    /**
     * Caches the layout's views once so the bind and submit methods can read and write them
     * directly.
     */
    private void initViews() {
        rebackExplainText = findView(R.id.reback_explain);

        carNameText = findView(R.id.carName);
        carColorText = findView(R.id.carColor);
        carConfigText = findView(R.id.carConfig);

        productionDateItem = findView(R.id.create_date);
        boardCityItem = findView(R.id.board_city);
        sendCarTimeItem = findView(R.id.send_car_time);
        ticketSendTimeItem = findView(R.id.ticket_send_time);
        ticketTypeItem = findView(R.id.ticket_type);

        unitPriceItem = findView(R.id.unit_price);
        buyCountItem = findView(R.id.buy_count);
        transactionPriceItem = findView(R.id.transaction_price);
        earnestPriceItem = findView(R.id.earnest_price);

        remarkEdit = findView(R.id.edit_remark);
        picCountText = findView(R.id.pic_number);
        picRecycler = findView(R.id.recycler_pic);
    }

    private void initData() {
        initTitle("订单详情", view -> onBackPressed());
        setTitleBarColor(R.color.orange_FF8903);
        setRightText(R.string.trade_order_create_right, view -> BrowserLauncher.open(
                ModifyOrderActivity.this, "https://b.carshop.example/sellCar/show.htm?pathName=act17010403"));

        // The photo count label starts hidden and is shown only after picked photos bring the
        // adapter above one item.
        picCountText.setVisibility(View.GONE);
        // Three columns with spacing of 20. Nested scrolling is turned off so the grid moves with
        // the page rather than scrolling on its own.
        picRecycler.setLayoutManager(new GridLayoutManager(this, PHOTO_COLUMN_COUNT));
        picRecycler.addItemDecoration(new GridSpacingDecoration(PHOTO_COLUMN_COUNT, 20, false));
        picRecycler.setNestedScrollingEnabled(false);

        // The adapter must exist before the detail request returns, because bindOrderDetail adds
        // the order's photos to it.
        initPhotoPicker();

        // 请求数据
        showPageLoading();
        // The detail request is keyed by the intent's order number; RequestTransformer ties it to
        // this page and its page loader.
        OrderDetailRequest request = new OrderDetailRequest();
        request.orderNo = getIntent().getStringExtra("order_no");
        addSubscription(OrderApiService.getInstance().getOrderDetail(request)
                .compose(RequestTransformer.create(ModifyOrderActivity.this, getPageLoader()))
                .subscribe(result -> {
                    // Only the success path is handled here: the loader is hidden and the data is
                    // bound.
                    hidePageLoading();
                    bindOrderDetail(result.data);
                }));
    }


    /**
     * 加载选项
     */
    private List<CharSequence> productionDateOptions;
    /**
     * Each list with a custom entry ends with the text that the dialogs in bindEvents compare
     * against to open CustomInfoActivity, so the two strings must match exactly.
     */
    private void initOptions() {
        productionDateOptions = new ArrayList<>();
        productionDateOptions.add("3个月以内");
        productionDateOptions.add("6个月以内");
        productionDateOptions.add("1年以内");
        productionDateOptions.add("库存(1-3年)");
        productionDateOptions.add("自定义");

        sendCarTimeOptions = new ArrayList<>();
        sendCarTimeOptions.add("付定金后1-3天");
        sendCarTimeOptions.add("付定金后3-7天");
        sendCarTimeOptions.add("付定金后7-15天");
        sendCarTimeOptions.add("自定义");

        ticketSendTimeOptions = new ArrayList<>();
        ticketSendTimeOptions.add("发车当天");
        ticketSendTimeOptions.add("后寄(7天以内)");
        ticketSendTimeOptions.add("后寄(15天以内)");
        ticketSendTimeOptions.add("自定义");

        // Ticket type has no custom entry. submitOrder maps the first text to type 1 and any other
        // text to type 2.
        ticketTypeOptions = new ArrayList<>();
        ticketTypeOptions.add("普通发票");
        ticketTypeOptions.add("增值税发票");
    }


    private List<CharSequence> sendCarTimeOptions;
    private List<CharSequence> ticketSendTimeOptions;
    private List<CharSequence> ticketTypeOptions;
    /**
     * Wires each choice item to its dialog and adds a question icon that opens a hint to two
     * labels. It also hooks up the submit button and subscribes to custom field results.
     */
    private void bindEvents() {
        // 设置生产日期
        productionDateItem.setOnClickListener(view ->
            new ChooseDialog(ModifyOrderActivity.this, "请选择生产日期", productionDateOptions, (index, item) -> {
                // Picking the custom entry leaves the item unchanged. The value arrives later as a
                // ModifyFieldEvent with type 1, which applyModifyEvent writes into this item.
                if ("自定义".equals(item)) {
                    openCustomInfo(1);
                } else {
                    productionDateItem.setContent(item);
                }
            }).show()
        );
        // 选择上牌城市
        boardCityItem.setOnClickListener(view ->
            openModule(5)
        );
        // 提车时间
        sendCarTimeItem.setOnClickListener(view ->
            new ChooseDialog(ModifyOrderActivity.this, "请选择提车时间", sendCarTimeOptions, (index, item) -> {
                // Same pattern as production date, using field number 2.
                if ("自定义".equals(item)) {
                    openCustomInfo(2);
                } else {
                    sendCarTimeItem.setContent(item);
                }
            }).show()
        );
        // The title label gets a right-side question drawable with 5dp padding. Tapping the label
        // shows a hint instead of the chooser.
        TextView carSendLabelView = sendCarTimeItem.getTitleTextView();
        carSendLabelView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.content_ic_question_orange, 0);
        carSendLabelView.setCompoundDrawablePadding(DensityUtil.dp2px(this, 5.0F));
        carSendLabelView.setOnClickListener(view -> showHint(R.string.trade_car_send_hint));

        // 票种
        ticketTypeItem.setOnClickListener(view ->
            new ChooseDialog(ModifyOrderActivity.this, "请选择票种", ticketTypeOptions, (index, item) -> {
                // The chosen text is stored as it is, and submitOrder turns it into a number.
                ticketTypeItem.setContent(item);
            }).show());

        // 票证寄出时间
        ticketSendTimeItem.setOnClickListener(view ->
                new ChooseDialog(ModifyOrderActivity.this, "请选择票证寄出时间", ticketSendTimeOptions, (index, item) -> {
                    // Same pattern as production date, using field number 3.
                    if ("自定义".equals(item)) {
                        openCustomInfo(3);
                    } else {
                        ticketSendTimeItem.setContent(item);
                    }
                }).show());

        TextView ticketSendLabelView = ticketSendTimeItem.getTitleTextView();
        ticketSendLabelView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.content_ic_question_orange, 0);
        ticketSendLabelView.setCompoundDrawablePadding(DensityUtil.dp2px(this, 5.0F));
        ticketSendLabelView.setOnClickListener(view -> showHint(R.string.trade_ticket_send_hint));

        // 提交
        findView(R.id.btn_publish).setOnClickListener(view -> submitOrder());

        // 接收自定义输入的结果
        addSubscription(RxBus.getInstance().toObservable(ModifyFieldEvent.class).subscribe(event -> applyModifyEvent(event)));
    }

    /**
     * Routes a custom value to the item whose number matches the one passed to openCustomInfo: 1
     * is production date, 2 is send car time and 3 is ticket send time. Any other type is ignored,
     * so adding a custom field means adding a case here too.
     */
    private void applyModifyEvent(ModifyFieldEvent event) {
        switch (event.type) {
            case 1: // 生产日期
                productionDateItem.setContent(event.content);
                break;
            case 2: // 提车时间
                sendCarTimeItem.setContent(event.content);
                break;
            case 3: // 票证寄出时间
                ticketSendTimeItem.setContent(event.content);
                break;
            default:
                break;
        }
    }


    /**
     * Starts CustomInfoActivity with only the field number. It is not started for a result, so its
     * value must come back through the ModifyFieldEvent subscription.
     */
    private void openCustomInfo(int field) {
        startActivity(CustomInfoActivity.createIntent(ModifyOrderActivity.this, field));
    }

    /**
     * Opens another module by number through RpcClient. If that module is not assembled, the
     * exception's tip is shown as a toast and nothing opens. Module 5 is used for the board city,
     * and onActivityResult handles request code 5 as the city result.
     */
    private void openModule(int module) {
        try {
            RpcClient.getInstance().open(ModifyOrderActivity.this, module);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtil.show(e.getTip());
        }
    }

    /**
     * Shared by the grid layout manager and the spacing decoration so both agree on the column
     * count.
     */
    private static final int PHOTO_COLUMN_COUNT = 3;
    private PhotoPickerAdapter photoAdapter;
    private void initPhotoPicker() {
        picCountText.setText(getString(R.string.trade_earnest_pic_num, "0"));

        // 9 is the photo limit. The add action asks PhotoWallActivity only for the remaining
        // slots; for example, with 4 photos it allows 9 - 4 = 5 more.
        photoAdapter = new PhotoPickerAdapter(this, true, 9, false);
        photoAdapter.setShowCover(false);
        // Tapping a photo opens the viewer with all photo URLs and the tapped position.
        photoAdapter.setOnItemClickListener((PhotoPickerAdapter.OnItemClickListener) position -> {
            Intent intent = new Intent(this, ImageViewerActivity.class);
            intent.putExtra(ImageViewerActivity.EXTRA_PHOTOS, (ArrayList) photoAdapter.getPhotoUrls());
            intent.putExtra(ImageViewerActivity.EXTRA_POSITION, position);
            startActivity(intent);
        });
        // Request code 3 is the one onActivityResult treats as picked photos.
        photoAdapter.setOnAddClickListener(() -> startActivityForResult(PhotoWallActivity.createIntent(this, 9 - photoAdapter.getPhotoCount()),
                3));
        // After a delete, the label shows the new photo count. It is hidden once the adapter's
        // item count (not its photo count) drops to 1 or less.
        photoAdapter.setOnDeleteListener((PhotoPickerAdapter.OnDeleteListener) num -> {
            picCountText.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(photoAdapter.getPhotoCount())));
            if (photoAdapter.getItemCount() <= 1){
                picCountText.setVisibility(View.GONE);
            }
        });

        picRecycler.setAdapter(photoAdapter);
    }

    /**
     * Binds the loaded order into the page. Car info is skipped when absent, and the remark and
     * photos are set only when non-empty, so otherwise the views keep their layout defaults.
     */
    private void bindOrderDetail(EnsureOrderDetail detail) {
        // 退回说明
        rebackExplainText.setText(detail.rebackExplain);
        // 汽车信息
        if (null != detail.carInfo) {
            bindCarInfo(detail.carInfo);
        }

        // 价格
        bindPriceInfo(detail);

        // 备注
        if (!TextUtils.isEmpty(detail.remark)) {
            remarkEdit.setText(detail.remark);
        }

        // 图片设置
        if (null != detail.pics && detail.pics.size() > 0) {
            // Server photos are appended to the adapter and the count text is refreshed.
            photoAdapter.addPhotos(detail.pics);
            picCountText.setText(getString(R.string.trade_earnest_pic_num, String.valueOf(photoAdapter.getPhotoCount())));
        }

        // 提车信息
        bindSaleInfo(detail);
    }


    /**
     * 汽车信息
     */
    private void bindCarInfo(EnsureOrderDetail.CarInfo carInfo) {
        // An empty name leaves the layout text; an empty color or config hides its view.
        if (!TextUtils.isEmpty(carInfo.carName)) {
            carNameText.setText(carInfo.carName);
        }
        String color = carInfo.getColor();
        if (!TextUtils.isEmpty(color)) {
            carColorText.setText(color);
            carColorText.setVisibility(View.VISIBLE);
        } else {
            carColorText.setVisibility(View.GONE);
        }
        String config = carInfo.getConfig();
        if (!TextUtils.isEmpty(config)) {
            carConfigText.setText(config);
        } else {
            carConfigText.setVisibility(View.GONE);
        }
    }

    /**
     * 设定金信息
     */
    private void bindPriceInfo(EnsureOrderDetail detail) {
        // Concatenation prints whatever the field holds followed by the unit; for example, 12.5
        // shows as "12.5 万元".
        transactionPriceItem.setContent(detail.transactionPrice + " 万元");
        earnestPriceItem.setContent(detail.earnestPrice + " 元");

        unitPriceItem.setContent(detail.unitPrice + " 万元");
        buyCountItem.setContent(detail.buyCount + " 辆");
    }

    /**
     * 销售设置
     */
    private void bindSaleInfo(EnsureOrderDetail detail) {
        if (!TextUtils.isEmpty(detail.produceDate)) {
            productionDateItem.setContent(detail.produceDate);
        }

        // A present board city makes the city item required for submit. An absent one hides the
        // item and drops the check.
        if (!TextUtils.isEmpty(detail.boardCity)) {
            boardCityItem.setContent(detail.boardCity);
            boardCityRequired = true;
        } else {
            boardCityItem.setVisibility(View.GONE);
            boardCityRequired = false;
        }

        // These three are set without an emptiness check, so the server values become the defaults
        // that submitOrder validates.
        sendCarTimeItem.setContent(detail.sendCarTime);
        ticketTypeItem.setContent(detail.getTicketTypeName());
        ticketSendTimeItem.setContent(detail.ticketSendTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an intent are handled, and the request code picks the branch.
        if (null != data) {
            switch (requestCode) {
                case 3: // 选择图片
                    // Picked photo paths are appended. The label becomes visible once the adapter
                    // holds more than one item, and its text shows the photo count.
                    ArrayList<String> datas = PhotoWallActivity.getResult(data);
                    photoAdapter.addPhotos(datas);
                    if (photoAdapter.getItemCount() > 1){
                        picCountText.setVisibility(View.VISIBLE);
                    }
                    picCountText.setText(getString(R.string.trade_earnest_pic_num,
                            String.valueOf(photoAdapter.getPhotoCount())));
                    break;
                case 5: // 选择上牌城市
                    // The city is read from the Serializable "address" extra, cast to Address.
                    Address address = (Address)data.getSerializableExtra("address");
                    boardCityItem.setContent(address.getCityName());
                    break;
            }
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Builds the edit request step by step. Each missing required field shows a toast and
        // returns before any network call. The checks run in this order: board city (only when
        // required), send car time, ticket type, ticket send time, and finally whether uploads are
        // finished.
        EditOrderRequest request = new EditOrderRequest();
        request.orderNo = getIntent().getStringExtra("order_no");
        if (!TextUtils.isEmpty(productionDateItem.getContent())) {
            request.produceDate = productionDateItem.getContent();
        }

        // Photo URLs are sent only when the adapter holds photos; otherwise pics stays unset.
        if (null != photoAdapter.getPhotos() && photoAdapter.getPhotos().size() > 0) {
            request.pics = photoAdapter.getPhotoUrls();
        }

        // 上牌城市
        if (boardCityRequired) {
            if (TextUtils.isEmpty(boardCityItem.getContent())){
                ToastUtil.show("请选择上牌城市");
                return;
            } else {
                request.boardCity = boardCityItem.getContent();
            }
        }

        if (TextUtils.isEmpty(sendCarTimeItem.getContent())) {
            ToastUtil.show("请选择提车时间");
            return;
        } else {
            request.sendCarTime = sendCarTimeItem.getContent();
        }

        if (TextUtils.isEmpty(ticketTypeItem.getContent())) {
            ToastUtil.show("请选择票种");
            return;
        }
        // Any ticket type text other than the first option maps to 2, including a server-supplied
        // name bound in bindSaleInfo.
        if ("普通发票".equals(ticketTypeItem.getContent())) {
            request.ticketType = 1;
        } else {
            request.ticketType = 2;
        }

        if (TextUtils.isEmpty(ticketSendTimeItem.getContent())) {
            ToastUtil.show("请选择票证寄出时间");
            return;
        } else {
            request.ticketSendTime = ticketSendTimeItem.getContent();
        }

        // 备注
        String remarkContent = remarkEdit.getText().toString();
        if (!TextUtils.isEmpty(remarkContent)) {
            request.remark = remarkContent;
        }

        // Checked after all fields, so a missing field is reported before an unfinished upload.
        if (!photoAdapter.isUploadComplete()) {
            ToastUtil.show("图片正在上传，请稍等");
            return;
        }

        // On success the loader is hidden and OrderChangedEvent is posted for subscribers
        // elsewhere, then the page closes.
        showDialogLoading();
        addSubscription(OrderApiService.getInstance().modifyOrder(request)
                .compose(RequestTransformer.create(ModifyOrderActivity.this, getDialogLoader()))
                .subscribe(result -> {
                    hideDialogLoading();
                    // 通知订单已变更
                    RxBus.getInstance().post(new OrderChangedEvent());
                    finish();
                }));

    }

    /**
     * 显示帮助弹窗
     */
    private void showHint(@StringRes int message) {
        // Shows the given string resource in a message dialog; used by the two question-icon
        // labels.
        DialogUtils.showMessage(ModifyOrderActivity.this, "", getString(message));
    }
}
