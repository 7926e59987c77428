/*
 * Shows one order's detail screen, keyed by an order number taken from the launching intent or
 * from saved state. Each resume calls onReload, which fetches the order from the trade API, keeps
 * the response in orderDetail and passes it to bindDetail. bindDetail fills the status steps, car
 * info, counterpart info, property lists and action buttons. Button handlers read orderNo and
 * orderDetail when they are clicked, not when they are built. Several actions reload the order
 * afterwards: the deposit screen result, the confirmation dialogs that are given onReload, and a
 * successful cancel.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.request.ReturnApplyRequest;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.request.OrderTypeRequest;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.view.CardBtnView;
import com.lorrenix.bentley.trade.view.OrderStatusItem;
import com.lorrenix.bentley.trade.view.dialog.SeekOrderConfirmDialog;
import com.lorrenix.bentley.util.MoneyUtils;

import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeekOrderDetailActivity extends AbsActivity {

    /**
     * Request code for the deposit screen started by createDepositButton; onActivityResult matches
     * it to decide whether to reload.
     */
    private static final int REQUEST_CODE_DEPOSIT = 0;
    /**
     * Copied from the response in bindDetail; a value of 1 selects the seller label, the
     * three-button set in status 2, the refund-launch path of the apply button and the buyer path
     * of the unfreeze button, while any other value takes the other branch.
     */
    int type;
    /**
     * Key sent with every request and extra on this screen; kept across recreation through
     * onSaveInstanceState.
     */
    String orderNo;
    LinearLayout order_info_container_ll;
    TextView info_tv;
    /**
     * Last response received; null until the first load succeeds, and read by the click handlers.
     */
    EnsureOrderDetail orderDetail;
    TextView unmatch_title_tv;
    LinearLayout order_unaccessable_container_ll;

    LinearLayout statusArea;
    OrderStatusItem stepOrder;
    OrderStatusItem stepTake;
    OrderStatusItem stepUnfreeze;
    OrderStatusItem stepSuccess;
    TextView statusText;

    RelativeLayout carInfo;

    TextView carModel;
    TextView carColor;
    TextView guidePrice;
    TextView seller;

    ImageView roleIcon;
    LinearLayout roleNameLayout;
    TextView roleName;

    LinearLayout roleTags;
    LinearLayout companyNameLayout;
    TextView companyName;

    LinearLayout companyTags;
    View bottomMargin;
    CardBtnView mViewButton;

    /**
     * The "order_no" extra key must match the key read in initData and written in
     * onSaveInstanceState.
     */
    public static Intent newIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, SeekOrderDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_seek_order_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Saved state takes priority over the intent, so a recreated activity keeps the number it
        // already had.
        if (savedInstanceState != null) {
            orderNo = savedInstanceState.getString("order_no");
        } else {
            orderNo = getIntent().getStringExtra("order_no");
        }
        // Views are bound here, before onResume triggers the first load, because bindDetail writes
        // into them.
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume does the first load and also refreshes the order on returning
        // from the refund, apply, detail or seek screens opened by the buttons.
        onReload();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_no", orderNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the deposit request code is handled; results for any other code fall through with
        // no effect.
        switch (requestCode) {
            case REQUEST_CODE_DEPOSIT:
                if (resultCode == RESULT_OK) {
                    // 追加订金返回成功，重新加载订单
                    onReload();
                }
                break;
        }
    }

    private void findViews() {
        setToolbarTitle("订单详情");
        statusArea = findView(R.id.status_area_ll);

        stepOrder = findView(R.id.step_order);
        stepTake = findView(R.id.step_take);
        stepUnfreeze = findView(R.id.step_unfreeze);
        stepSuccess = findView(R.id.step_success);

        statusText = findView(R.id.status_tv);

        carInfo = findView(R.id.car_info_rl);

        carModel = findView(R.id.car_model_tv);
        carColor = findView(R.id.car_color_tv);
        guidePrice = findView(R.id.guide_price_tv);
        seller = findView(R.id.seller_tv);

        roleIcon = findView(R.id.role_icon_iv);
        roleNameLayout = findView(R.id.role_name_ll);
        roleName = findView(R.id.role_name_tv);
        roleTags = findView(R.id.role_tags_ll);

        companyNameLayout = findView(R.id.company_name_ll);
        companyName = findView(R.id.company_name_tv);
        companyTags = findView(R.id.company_tags_ll);

        order_info_container_ll = findView(R.id.order_info_container_ll);
        unmatch_title_tv = findView(R.id.unmatch_title_tv);
        order_unaccessable_container_ll = findView(R.id.order_unaccessable_container_ll);
        info_tv = findView(R.id.order_info_tv);

        bottomMargin = findView(R.id.activity_loan_seek_order_detail_bottom_margin);
        mViewButton = findView(R.id.view_button);
    }


    @Override
    protected void onReload() {
        // The progress state stays up until the success lambda below calls showContent.
        showProgress();

        OrderTypeRequest request = new OrderTypeRequest();
        request.orderNo = orderNo;

        Subscription subscription = TradeApiProvider.getTradeApi()
                .getOrderDetail(request)
                .compose(RequestTransformer.handleResult(this,createCallback()))
                .subscribe(response->{
                    showContent();
                    // Stored before binding so the click handlers act on the same data the views
                    // show; a null result is still stored here even though bindDetail then binds
                    // nothing.
                    orderDetail = response.result;
                    bindDetail(response.result);
                });
        // Added to the base class's subscription collection alongside the subscriptions made by
        // the button actions.
        subscriptions.add(subscription);
    }

    private void bindDetail(EnsureOrderDetail result) {
        // A null result leaves every view and the type field as they were from the previous load.
        if (result != null) {
            // Set first because updateButtons and bindSeller both branch on it.
            type = result.mType;
            updateButtons(result);
            bindCarInfo(result.seekCarExtDetails);
            bindSeller(result.mSellerInfo);
            showSeekProperties(result);
            bindSeekCarExt(result.seekCarExtDetails);
            showOrderProperties(result);
        }
    }

    private void showOrderProperties(EnsureOrderDetail result) {
        // Each map entry becomes "key: value\n" in the map's iteration order; for example, entries
        // A→1 and B→2 build "A: 1\nB: 2\n", which is shown as "A: 1\nB: 2". An empty map leaves
        // the builder empty, so the view is hidden.
        StringBuilder builder = new StringBuilder();

        Map<String, String> orderPropertiesMap = result.mOrderPropertiesMap;
        for (String s : orderPropertiesMap.keySet()) {
            builder.append(s).append(": ");
            builder.append(orderPropertiesMap.get(s)).append("\n");
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            // Dropping the last character always removes a newline, because every entry ends with
            // one.
            info_tv.setText(builder.substring(0, builder.length() - 1));
            info_tv.setVisibility(View.VISIBLE);
        } else {
            info_tv.setVisibility(View.GONE);
        }

    }

    private void bindSeekCarExt(EnsureOrderDetail.SeekCarDetails seekCarExtDetail) {
        if (seekCarExtDetail != null) {
            showMismatchList(order_unaccessable_container_ll, seekCarExtDetail.mismatchProperties);
        }
    }

    /**
     * Null is treated as an empty list. An empty list gets a single placeholder row with a blank
     * value and a different title. The placeholder is appended to the list passed in, so an empty
     * mismatch list inside orderDetail holds that item afterwards.
     */
    private void showMismatchList(LinearLayout containerLayout, List<EnsureOrderDetail.PropertyItem> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // The mismatch heading is the default and is replaced only when nothing mismatches; after
        // this step the list always has at least one item, so addPropertyItemView always redraws
        // the container.
        unmatch_title_tv.setText("不符合项");
        if (list.size() == 0) {
            EnsureOrderDetail.PropertyItem item = new EnsureOrderDetail.PropertyItem();
            item.properName = "全部符合";
            item.valueName = "";
            list.add(item);
            unmatch_title_tv.setText("已确认寻车要求");
        }

        addPropertyItemView(containerLayout, list);
    }

    private void showSeekProperties(EnsureOrderDetail seekOrderDetail) {
        if (seekOrderDetail.seekCarExtDetails != null) {
            addPropertyItemView(order_info_container_ll, seekOrderDetail.seekCarExtDetails.seekProperties);
        }
    }

    /**
     * Null or empty input returns before removeAllViews, so rows from an earlier load stay in
     * place; otherwise the container is cleared and one inflated name/value row is added per item,
     * in list order.
     */
    private void addPropertyItemView(LinearLayout containerLayout, List<EnsureOrderDetail.PropertyItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        containerLayout.removeAllViews();
        for (int i = 0; (i < list.size()); i++) {
            EnsureOrderDetail.PropertyItem propertyItem = list.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.trade_item_seek_order_detail, null);
            TextView name_tv = view.findViewById(R.id.name_tv);
            TextView value_tv = view.findViewById(R.id.value_tv);
            name_tv.setText(propertyItem.properName);
            value_tv.setText(propertyItem.valueName);
            containerLayout.addView(view);
        }
    }

    private void bindSeller(EnsureOrderDetail.SellerInfo sellerInfo) {
        if (sellerInfo != null) {
            // Any type other than 1 gets the other label.
            if (type == 1) {
                seller.setText("卖家信息");
            } else {
                seller.setText("买家信息");
            }

            // An empty icon URL skips loading, so the icon keeps whatever it showed before.
            if (!TextUtils.isEmpty(sellerInfo.mSaleIcon)) {
                ImageLoader2.load(this, sellerInfo.mSaleIcon, R.drawable.default_avatar, roleIcon);
            }

            // The phone is shown only together with a name, joined by one space: name "N" and
            // phone "P" give "N P". A phone with no name hides the whole row.
            if (!TextUtils.isEmpty(sellerInfo.mSaleName)) {
                if (!TextUtils.isEmpty(sellerInfo.mSalePhone)) {
                    roleName.setText(sellerInfo.mSaleName + " " + sellerInfo.mSalePhone);
                } else {
                    roleName.setText(sellerInfo.mSaleName);
                }
                roleNameLayout.setVisibility(View.VISIBLE);
            } else {
                roleNameLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(sellerInfo.mPartnerName)) {
                companyName.setText(sellerInfo.mPartnerName);
                companyNameLayout.setVisibility(View.VISIBLE);
            } else {
                companyNameLayout.setVisibility(View.GONE);
            }
            // Tags are redrawn when the list is non-empty. An empty or null list clears any icons
            // from a previous load.
            if (sellerInfo.mSaleTags != null && sellerInfo.mSaleTags.size() > 0) {
                addTagsIcon(roleTags, sellerInfo.mSaleTags);
            } else {
                roleTags.removeAllViews();
            }
            if (sellerInfo.mSellerTags != null && sellerInfo.mSellerTags.size() > 0) {
                addTagsIcon(companyTags, sellerInfo.mSellerTags);
            } else {
                companyTags.removeAllViews();
            }

        }
    }

    /**
     * Clears the layout, then adds one 15dp square ImageView per tag URL with a 2.5dp left margin,
     * loading each icon with white as the placeholder resource.
     */
    private void addTagsIcon(LinearLayout layout, List<String> tags) {
        layout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(15.0F));
            layoutParams.leftMargin = DensityUtils.dpToPx(2.5F);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(imageView,layoutParams);
            ImageLoader2.loadIcon(this,tags.get(i),R.color.white,imageView);
        }
    }

    private void bindCarInfo(EnsureOrderDetail.SeekCarDetails seekCarDetails) {
        if (seekCarDetails != null) {
            // Empty fields are skipped rather than cleared, so text from an earlier load remains.
            if (!TextUtils.isEmpty(seekCarDetails.modelName)) {
                carModel.setText(seekCarDetails.modelName);
            }
            if (!TextUtils.isEmpty(seekCarDetails.colorStr)) {
                carColor.setText(seekCarDetails.colorStr);
            }
            if (!TextUtils.isEmpty(seekCarDetails.guidePrice)) {
                guidePrice.setText("指导价：" + seekCarDetails.guidePrice);
            }
        }
    }

    /**
     * Sets the status text, then builds the button list and marks the step items according to
     * mOrderStatus. A status with no case here adds no buttons and marks no steps, so the button
     * bar is hidden.
     */
    private void updateButtons(EnsureOrderDetail data) {
        statusText.setText(data.mOrderStatusStr);
        List<CardBtnView.CardButtonItem> buttonItems = new ArrayList<>();
        switch (data.mOrderStatus) {
            // Type 1 gets three buttons in the order refund, deposit, take car; other types get
            // only the apply button. In both cases the first step's right half and the second
            // step's left half are marked.
            case 2:
                if (type == 1) {
                    buttonItems.add(createRefundButton());
                    buttonItems.add(createDepositButton());
                    buttonItems.add(createTakeCarButton());
                } else {
                    buttonItems.add(createApplyButton());
                }
                stepOrder.markRightActive();
                stepTake.markLeftActive();
                break;
            // No buttons; the steps are marked through to the left half of the last one.
            case 3:
                stepOrder.markRightActive();
                stepTake.markBothActive();
                stepUnfreeze.markBothActive();
                stepSuccess.markLeftActive();
                break;
            // No buttons; the status text is restyled grey with white text and the whole step area
            // is hidden.
            case 4:
                statusText.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_AFAFAF));
                statusText.setTextColor(Color.WHITE);
                statusArea.setVisibility(View.GONE);
                break;
            // The cancel button appears only when isCancelCustomerSelf returns true; the
            // refund-detail button is always added.
            case 5:
            case 12:
                if (data.isCancelCustomerSelf()) {
                    buttonItems.add(createCancelButton());
                }
                buttonItems.add(createRefundDetailButton());
                stepOrder.markRightActive();
                stepTake.markLeftActive();
                break;

            // Same buttons as statuses 5 and 12, but the steps advance up to the left half of the
            // unfreeze step.
            case 8:
                if (data.isCancelCustomerSelf()) {
                    buttonItems.add(createCancelButton());
                }
                buttonItems.add(createRefundDetailButton());
                stepOrder.markRightActive();
                stepTake.markBothActive();
                stepUnfreeze.markLeftActive();


                break;
            // Unfreeze then apply buttons, with the same step marking as status 8.
            case 7:
                buttonItems.add(createUnfreezeButton());
                buttonItems.add(createApplyButton());

                stepOrder.markRightActive();
                stepTake.markBothActive();
                stepUnfreeze.markLeftActive();
                break;
        }

        // Hiding the bottom margin together with the bar leaves no blank space when there are no
        // actions.
        if (buttonItems.size() == 0) {
            bottomMargin.setVisibility(View.GONE);
            mViewButton.setVisibility(View.GONE);
        } else {
            bottomMargin.setVisibility(View.VISIBLE);
            mViewButton.setVisibility(View.VISIBLE);
            mViewButton.setButtons(null, buttonItems);
        }
    }

    /**
     * Records a click event with the order number, then opens the refund launch screen. The amount
     * extra is added only when the detail and its car details are loaded; it is the refund money
     * turned into a string and converted from yuan to fen.
     */
    private CardBtnView.CardButtonItem createRefundButton() {
        return new CardBtnView.CardButtonItem("申请客服介入", 0, v -> {

            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            trackEvent("ensure_detail_refund_click", map);

            Intent intent = new Intent(SeekOrderDetailActivity.this, RefundLaunchActivity.class);
            intent.putExtra("order_no", orderNo);
            if (orderDetail != null && orderDetail.seekCarExtDetails != null) {
                intent.putExtra("order_amount", MoneyUtils.yuanToFen("" + orderDetail.seekCarExtDetails.refundMoney));
            }
            startActivity(intent);
        });
    }

    private CardBtnView.CardButtonItem createDepositButton() {
        return new CardBtnView.CardButtonItem("追加订金", 0, v -> {
            // The deposit amount comes from the car details, so the click does nothing without
            // them.
            if (orderDetail.seekCarExtDetails == null) {
                return;
            }
            // When the seek module is not available, getSeekModule throws and the module's
            // missing-module text is shown as a toast. The result comes back to onActivityResult
            // under REQUEST_CODE_DEPOSIT.
            try {
                startActivityForResult(ModuleLocator.getSeekModule()
                                .getDepositOrderIntent(SeekOrderDetailActivity.this,
                                        orderDetail.mOrderId,
                                        orderDetail.seekCarExtDetails.deposit)
                        , REQUEST_CODE_DEPOSIT);
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getModuleNoExistStr());
            }
        });
    }

    private CardBtnView.CardButtonItem createTakeCarButton() {
        return new CardBtnView.CardButtonItem("确认提车", 2, v -> {
            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            trackEvent("ensure_detail_take_car_click", map);

            // onReload is passed to the dialog as its callback.
            new SeekOrderConfirmDialog(this, orderNo, 1, this::onReload).show();
        });
    }

    private CardBtnView.CardButtonItem createApplyButton() {
        return new CardBtnView.CardButtonItem("申请介入", 0, v -> {
            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            trackEvent("ensure_detail_apply_intervene_click", map);
            // Nothing happens without car details. Type 1 opens the refund launch screen with the
            // same amount as the refund button; other types open the customer apply screen with
            // the earnest and deposit values.
            if (orderDetail.seekCarExtDetails != null) {
                EnsureOrderDetail.SeekCarDetails seekCarExtDetails = orderDetail.seekCarExtDetails;
                if (type == 1) {
                    Intent intent = new Intent(SeekOrderDetailActivity.this, RefundLaunchActivity.class);
                    intent.putExtra("order_no", orderNo);
                    intent.putExtra("order_amount", MoneyUtils.yuanToFen("" + orderDetail.seekCarExtDetails.refundMoney));
                    startActivity(intent);
                } else {
                    startActivity(CustomerApplyActivity
                            .buildIntent(SeekOrderDetailActivity.this, orderNo, type, seekCarExtDetails.earnest, seekCarExtDetails.deposit));
                }
            }


        });
    }

    private CardBtnView.CardButtonItem createUnfreezeButton() {
        // Captured when the button is built, so the label and the action both follow the type from
        // the load that created the button.
        final boolean isBuyer = type == 1;
        return new CardBtnView.CardButtonItem(isBuyer ? "解冻诚意金" : "提醒解冻诚意金", 2, v -> {
            if (isBuyer) {
                Map<String, String> map = new HashMap<>();
                map.put("id", orderNo);
                trackEvent("ensure_detail_unfreeze_click", map);

                // The buyer path records a click event and opens the confirmation dialog with
                // onReload as its callback; the other path sends a remind request and shows a
                // success toast.
                new SeekOrderConfirmDialog(this, orderNo, 4, this::onReload).show();
            } else {
                ReturnApplyRequest request = new ReturnApplyRequest();
                request.orderNo = orderNo;
                addSubscription(TradeApiProvider.getTradeApi()
                        .remindUnfreeze(request)
                        .compose(RequestTransformer.create(this, new ToastCallback()))
                        .subscribe(response -> ToastUtils.show("已提醒买家，在收到手续后解冻诚意金")));
            }
        });
    }

    private CardBtnView.CardButtonItem createCancelButton() {
        return new CardBtnView.CardButtonItem("撤销客服申请", 0, v -> {
            // The request is sent only from the dialog's confirm callback. On success a toast is
            // shown and the order is reloaded, so the buttons reflect the new status.
            DialogUtils.showConfirm(SeekOrderDetailActivity.this, null, "是否需要撤销当前的客服申请？",
                    (dialog, which) -> {
                        ReturnApplyRequest request = new ReturnApplyRequest();
                        request.orderNo = orderNo;

                        Subscription subscription = TradeApiProvider.getTradeApi()
                                .cancelApplyRefund(request)
                                .compose(RequestTransformer.create(this,new ToastCallback()))
                                .subscribe(response->{
                                    ToastUtils.show("撤销成功");
                                    onReload();
                                });
                        subscriptions.add(subscription);
                    }, null);

        });
    }


    /**
     * Records a click event with the order number, then opens the refund detail screen for that
     * order.
     */
    private CardBtnView.CardButtonItem createRefundDetailButton() {
        return new CardBtnView.CardButtonItem("退款处理中", 0, v -> {
            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            trackEvent("ensure_detail_refund_detail_click", map);

            startActivity(RefundDetailActivity.newIntent(SeekOrderDetailActivity.this, orderNo));
        });
    }


    /**
     * Dispatches on the clicked view's id. The click event is recorded before any check on the
     * loaded data, so clicks made before the first load are recorded too.
     */
    public void onSeekOrderClick(View view) {
        if (view.getId() == R.id.car_info_rl) {
            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            trackEvent("ensure_detail_check_car_info_click", map);

            // Opening the seek detail needs the seek id from the car details; without it the click
            // does nothing beyond the event.
            if (orderDetail != null && orderDetail.seekCarExtDetails != null) {
                try {
                    ModuleLocator.getSeekModule().openSeekDetail(this, orderDetail.seekCarExtDetails.seekId);
                } catch (ModuleNotAssembledException e) {
                    // The missing-module case here prints the stack trace and toasts the exception
                    // message, whereas the deposit button toasts getModuleNoExistStr.
                    e.printStackTrace();
                    ToastUtils.show(e.getMessage());
                }
            }

        } else if (view.getId() == R.id.role_info_ll) {
            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            trackEvent("ensure_detail_contact_click", map);

            // The phone number is taken from the loaded seller info, under the same name and phone
            // conditions as the label written in bindSeller. Otherwise the no-contact toast shows.
            EnsureOrderDetail.SellerInfo sellerInfo = orderDetail != null ? orderDetail.mSellerInfo : null;
            if (sellerInfo != null && !TextUtils.isEmpty(sellerInfo.mSaleName) && !TextUtils.isEmpty(sellerInfo.mSalePhone)) {
                PhoneUtils.dial(this, sellerInfo.mSalePhone);
            } else {
                ToastUtils.show("该用户没有联系方式");
            }
        }
    }

}
