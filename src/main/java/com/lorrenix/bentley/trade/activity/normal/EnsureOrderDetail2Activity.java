/*
 * Shows one order's detail screen and the actions allowed on it, keyed by the order number carried
 * in the launch intent. Each resume calls onReload, which fetches the detail, stores it in the
 * order field and then runs showOrderDetail. That method fills the status, car, seller, attribute,
 * certificate, ticket and timeline sections, and builds the bottom button bar from the order
 * status, order type and initiator. The button factories at the end return items whose click
 * handlers read the order, orderNo, buyerInitiate, earnestStr, guarantee and orderStatus fields
 * when tapped, so they act on whatever the most recent load stored.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.request.ReturnApplyRequest;
import com.lorrenix.bentley.photo.adapter.SourcePicAdapter;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.OrderAttrAdapter;
import com.lorrenix.bentley.trade.adapter.TimeLineAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.request.OrderTypeRequest;
import com.lorrenix.bentley.trade.view.LayoutBtnView;
import com.lorrenix.bentley.trade.view.dialog.TakeCarDialog;
import com.lorrenix.bentley.trade.view.dialog.UnfreezeDialog;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确定订单详情
 */
public class EnsureOrderDetail2Activity extends AbsActivity {

    /**
     * Read from the launch intent; sent with every detail request and handed to each action
     * screen, dialog and cancel request below.
     */
    private String orderNo;
    private RecyclerView otherRecycler;
    private RecyclerView ticketRecycler;
    private RecyclerView tradeRecycler;
    /**
     * Latest loaded detail; null until the first request succeeds, a case callSeller guards
     * against and showOrderDetail checks before rendering.
     */
    private EnsureOrderDetail order;
    private TextView statusText;
    private TextView backExplainText;
    private TextView carNameText;
    private TextView carPropertiesText;
    private TextView carConfigText;
    private TextView saleTitleText;
    private ImageView saleIcon;
    private LinearLayout saleLayout;
    private TextView saleNameText;
    private LinearLayout saleTagsLayout;
    private LinearLayout cropLayout;
    private TextView cropText;
    private LinearLayout cropTagsLayout;
    private LinearLayout remarkLayout;
    private TextView remarkText;
    private LinearLayout picLayout;
    private RecyclerView picRecycler;
    private RecyclerView timeLineRecycler;
    /**
     * These three values are copied from the order during rendering and read later by the
     * apply-service click handler, not by any render step.
     */
    private String earnestStr;
    private long guarantee;
    private int orderStatus;
    private LayoutBtnView btnView;
    /**
     * Refreshed from order.isBuyerInitiate() on each render. The toolbar link and most button
     * handlers read this field when tapped rather than when created, so they follow the newest
     * load.
     */
    private boolean buyerInitiate;

    /**
     * The extra key "order_no" has to match the key read back in initLists, or orderNo stays null
     * and the request is sent without it.
     */
    public static Intent createIntent(Context from, String orderNo) {
        Intent starter = new Intent(from, EnsureOrderDetail2Activity.class);
        starter.putExtra("order_no", orderNo);
        return starter;
    }

    @Override protected int getLayoutId() {
        return R.layout.trade_activity_ensure_order_detail2;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // findViews must run first, because initLists configures the recycler fields that it
        // assigns.
        findViews();
        initLists();
    }

    private void findViews() {
        statusText = findView(R.id.tv_status);
        backExplainText = findView(R.id.tv_back_explain);
        carNameText = findView(R.id.tv_car_name);
        carPropertiesText = findView(R.id.tv_car_properties);
        carConfigText = findView(R.id.tv_car_config);
        saleTitleText = findView(R.id.tv_sale_title);
        saleIcon = findView(R.id.iv_sale);
        saleLayout = findView(R.id.view_sale);
        saleNameText = findView(R.id.tv_sale_name);
        saleTagsLayout = findView(R.id.ll_sale_tags);
        cropLayout = findView(R.id.view_crop);
        cropText = findView(R.id.tv_sale_crop);
        cropTagsLayout = findView(R.id.ll_crop_tags);
        otherRecycler = findView(R.id.recycler_other);
        ticketRecycler = findView(R.id.recycler_ticket);
        tradeRecycler = findView(R.id.recycler_trade);
        remarkLayout = findView(R.id.layout_remark);
        remarkText = findView(R.id.tv_remark);
        picLayout = findView(R.id.layout_pic);
        picRecycler = findView(R.id.recycler_pic);
        timeLineRecycler = findView(R.id.recycler_time_line);
        btnView = findView(R.id.layout_btn_view);

        // Wired once here, but the handler looks up the seller only when pressed, so it uses the
        // data of the latest load.
        findView(R.id.btn_call).setOnClickListener(view -> callSeller());
    }

    private void callSeller() {
        trackPage("ensure_detail_call_phone_click");
        // The phone number is read from the loaded order's seller info, under the same name and
        // phone conditions as the text written in showSellerInfo. Otherwise the toast is shown
        // instead of dialling.
        EnsureOrderDetail.SellerInfo sellerInfo = order != null ? order.mSellerInfo : null;
        if (sellerInfo == null || !StringUtils.isNotBlank(sellerInfo.mSaleName) || !StringUtils.isNotBlank(sellerInfo.mSalePhone)) {
            ToastUtils.show("该用户没有联系方式");
        } else {
            PhoneUtils.dial(this, sellerInfo.mSalePhone);
        }
    }

    private void initLists() {
        setToolbarTitle("订单详情");
        setRightTextColor(R.color.orange_FF8903);
        // The three attribute lists and the timeline have nested scrolling turned off so they move
        // with the enclosing scroll container instead of scrolling on their own. The attribute
        // lists also get a SepMarginLeftLine separator built with 15.
        otherRecycler.setLayoutManager(
            createLinearLayoutManager());
        otherRecycler.setNestedScrollingEnabled(false);
        otherRecycler.addItemDecoration(
            new SepMarginLeftLine(15));
        ticketRecycler.setLayoutManager(
            createLinearLayoutManager());
        ticketRecycler.setNestedScrollingEnabled(false);
        ticketRecycler.addItemDecoration(
            new SepMarginLeftLine(15));
        tradeRecycler.setLayoutManager(
            createLinearLayoutManager());
        tradeRecycler.setNestedScrollingEnabled(false);
        tradeRecycler.addItemDecoration(
            new SepMarginLeftLine(15));
        // Certificate thumbnails scroll horizontally in a single row.
        picRecycler.setLayoutManager(
            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        timeLineRecycler.setLayoutManager(
            createLinearLayoutManager());
        timeLineRecycler.setNestedScrollingEnabled(false);

        orderNo = getIntent().getStringExtra("order_no");

        // The order number is reported to page tracking under the key "id".
        Map<String, String> properties = new HashMap<>();
        properties.put("id", orderNo);
        trackPageProperties(properties);
    }

    @Override protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the screen after returning from any action screen
        // started by the buttons below, such as cancel, pay or modify.
        onReload();
    }

    @Override protected void onReload() {
        super.onReload();
        // The progress state stays until the callback or the subscriber switches the page to
        // error, network-error or content.
        showProgress();
        OrderTypeRequest request = new OrderTypeRequest();
        request.orderNo = orderNo;
        addSubscription(TradeApiProvider.getTradeApi().getOrderDetail(request)
            .compose(RequestTransformer.transformForPage(this, new Callback() {
                // A server refusal shows its message as the page error, while a thrown failure
                // shows the network error. Neither path touches the order field, so data from an
                // earlier load stays in memory.
                @Override public void onRefused(String code, String message) {
                    showError(message);
                }

                @Override public void onFailure(Throwable throwable) {
                    showNetworkError();
                }
            }))
            .subscribe(ensureOrderDetail -> {
                showContent();
                // Assigned before showOrderDetail because every render helper reads the field
                // rather than taking a parameter.
                order = ensureOrderDetail;
                showOrderDetail();
            }));
    }

    private void showOrderDetail() {
        if (order != null) {
            // The handler chooses between two web pages by buyerInitiate when tapped, so it uses
            // the value assigned a few lines below in this render, not a stale one.
            setRightTextRes(R.string.trade_order_create_right, view -> {
                WebLauncher.open(EnsureOrderDetail2Activity.this, buyerInitiate
                    ? "https://b.autotrade.example/sellCar/show.htm?pathName=act17010403"
                    : "http://b.autotrade.example/sellCar/show.htm?pathName=act17071301");
            });

            // Cached for applyServiceButton, whose handler runs only after a tap.
            guarantee = order.mGuarantee;
            earnestStr = order.mEarnestStr;
            statusText.setText(order.mOrderStatusStr);
            //订单发起方是否为买家
            buyerInitiate = order.isBuyerInitiate();
            //操作按钮
            buildActionButtons();
            //订单说明
            if (StringUtils.isNotBlank(order.mReturnFixMemo)) {
                backExplainText.setVisibility(View.VISIBLE);
                backExplainText.setText(order.mReturnFixMemo);
            } else {
                backExplainText.setVisibility(View.GONE);
            }
            //是买方显示卖方信息，是卖方显示买方信息
            String title = order.isBuyerView() ? "卖家信息" : "买家信息";
            saleTitleText.setText(title);
            //车辆信息
            showCarInfo();
            //卖家信息
            showSellerInfo();
            //订单属性
            showOrderAttrs();
            //交易备注
            if (StringUtils.isNotBlank(order.mMemo)) {
                remarkText.setText(order.mMemo);
                remarkLayout.setVisibility(View.VISIBLE);
            } else {
                remarkLayout.setVisibility(View.GONE);
            }
            //交易凭证
            if (order.mCertificates != null && order.mCertificates.size() > 0) {
                // Both the outer section and the recycler are toggled, so a reload that returns no
                // certificates hides a row that an earlier load showed.
                picLayout.setVisibility(View.VISIBLE);
                picRecycler.setVisibility(View.VISIBLE);
                showCertificates((ArrayList<String>) order.mCertificates);
            } else {
                picLayout.setVisibility(View.GONE);
                picRecycler.setVisibility(View.GONE);
            }
            //是否含有生产日期、上牌城市等
            showSendAndTicketAttrs();
            //交易流程
            showTimeLine();
        }
    }

    /**
     * Maps the order status to an ordered list of buttons. isZero holds only for type 1, and the
     * local buyerInitiate shadows the field with the same value. Statuses with no case, and cases
     * whose conditions fail, add nothing. For status 1 with type 1, a buyer-initiated order gets
     * cancel and pay deposit, and a seller-initiated one gets reject, back-to-modify and pay
     * deposit. The int given to each factory is passed unchanged to its LayoutButtonItem.
     */
    private void buildActionButtons() {
        // Stored so applyServiceButton can tell status 11 apart when it is tapped.
        orderStatus = order.mOrderStatus;
        List<LayoutBtnView.LayoutButtonItem> buttons = new ArrayList<>();
        boolean isZero = order.mType == 1;
        //订单发起方是否为买家
        boolean buyerInitiate = order.isBuyerInitiate();
        //按订单状态生成操作按钮
        switch (order.mOrderStatus) {
            case 1:
                if (isZero) {
                    if (buyerInitiate) {
                        buttons.add(cancelOrderButton(2));
                        buttons.add(payDepositButton(3));
                    } else {
                        buttons.add(rejectOrderButton(1));
                        buttons.add(backToModifyButton(2));
                        buttons.add(payDepositButton(2));
                    }
                } else {
                    if (!buyerInitiate) {
                        buttons.add(cancelOrderButton(1));
                    }
                }
                break;
            case 2:
                if (isZero) {
                    buttons.add(applyServiceButton(2));
                    buttons.add(confirmTakeCarButton(3));
                } else {
                    buttons.add(applyServiceButton(1));
                }
                break;
            case 4:
                //判断是否可以再次发起订单
                if (order.isShowReCreate() && order.isRefundFinish()) {
                    if (buyerInitiate) {
                        if (isZero) {
                            buttons.add(customerDetailButton(2, "客服处理详情"));
                            buttons.add(reissueButton(3));
                        } else {
                            buttons.add(customerDetailButton(1, "客服处理详情"));
                        }
                    } else {
                        if (isZero) {
                            buttons.add(customerDetailButton(1, "客服处理详情"));
                        } else {
                            buttons.add(customerDetailButton(2, "客服处理详情"));
                            buttons.add(reissueButton(3));
                        }
                    }
                } else if (order.isRefundFinish()) {
                    //直接看客服详情
                    buttons.add(customerDetailButton(1, "客服处理详情"));
                } else if (order.isShowReCreate()) {
                    if (isZero) {
                        if (buyerInitiate) {
                            buttons.add(reissueButton(1));
                        }
                    } else {
                        if (!buyerInitiate) {
                            buttons.add(reissueButton(1));
                        }
                    }
                }
                break;
            case 5:
            // Statuses 5 and 12 share one view. A finished refund shows a completed label;
            // otherwise an in-progress label shows, plus a withdraw button when
            // isCancelCustomerSelf is true.
            case 12:
                if (order.isRefundFinish()) {
                    //买卖家都需要展示客服详情
                    buttons.add(customerDetailButton(2, "客服处理已完成"));
                } else {
                    buttons.add(customerDetailButton(2, "客服处理中"));
                    if (order.isCancelCustomerSelf()) {
                        buttons.add(cancelServiceButton(2, "撤销客服申请"));
                    }
                }
                break;
            case 9:
                // Status 9 reverses the type test of status 1. Type 1 gets only cancel, while
                // other types get reject and back-to-modify, plus take-order when buyer-initiated
                // or pay-deposit otherwise.
                if (isZero) {
                    buttons.add(cancelOrderButton(1));
                } else {
                    if (buyerInitiate) {
                        buttons.add(rejectOrderButton(1));
                        buttons.add(backToModifyButton(2));
                        buttons.add(takeOrderButton(2));
                    } else {
                        buttons.add(rejectOrderButton(1));
                        buttons.add(backToModifyButton(2));
                        buttons.add(payDepositButton(2));
                    }
                }
                break;
            case 10:
                // Statuses 10 and 13 build the same cancel and modify pair, 10 only for type 1 and
                // 13 only for other types.
                if (isZero) {
                    buttons.add(cancelOrderButton(2));
                    buttons.add(modifyOrderButton(3));
                }
                break;
            case 11:
                if (isZero) {
                    buttons.add(applyServiceButton(2));
                    buttons.add(unfreezeButton(3));
                } else {
                    buttons.add(applyServiceButton(1));
                }
                break;
            case 13:
                if (!isZero) {
                    buttons.add(cancelOrderButton(2));
                    buttons.add(modifyOrderButton(3));
                }
                break;
            case 17:
                //查看分期支付结果
                if (isZero && StringUtils.isNotBlank(order.mFpPayId)) {
                    buttons.add(transferResultButton(1));
                }
                break;
            case 18:
                //查看分期支付结果
                if (!isZero && StringUtils.isNotBlank(order.mFpPayId)) {
                    buttons.add(transferResultButton(1));
                }
                break;
            default:
                break;
        }

        // An empty list hides the bar and sets the timeline's top and bottom margins to 10dp.
        if (buttons.size() == 0) {
            resetTimeLineMargin();
            btnView.setVisibility(View.GONE);
        } else {
            btnView.setBtnList(buttons);
            btnView.setVisibility(View.VISIBLE);
        }
    }

    private void resetTimeLineMargin() {
        // Changes the existing params object in place; the left and right margins become 0.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) timeLineRecycler.getLayoutParams();
        lp.setMargins(0, DensityUtils.dpToPx(10f), 0, DensityUtils.dpToPx(10f));
    }

    /**
     * Builds four rows, plus a fifth for the guarantee on buyer-initiated orders. The earnest and
     * guarantee labels come from the order, and each value gets a unit suffix, so a quantity of 2
     * shows as "2 辆". A new adapter on every render replaces the previous rows.
     */
    private void showOrderAttrs() {
        OrderAttrAdapter adapter = new OrderAttrAdapter(this);
        List<OrderAttrAdapter.AttrItem> items = new ArrayList<>();
        items.add(new OrderAttrAdapter.AttrItem("车辆单价", order.mSellPrice + " 万元"));
        items.add(new OrderAttrAdapter.AttrItem("购买数量", order.mBuyNum + " 辆"));
        items.add(new OrderAttrAdapter.AttrItem("成交金额", order.mDealPriceStr + " 万元"));
        items.add(new OrderAttrAdapter.AttrItem(order.getEarnestStatusStr(), order.mEarnestStr + " 元"));
        //只有当买家发起订单才显示保证金
        if (order.isBuyerInitiate()) {
            items.add(new OrderAttrAdapter.AttrItem(order.getGuaranteeStatusStr(), order.mGuaranteeStr + " 元"));
        }
        adapter.addItems(items);
        tradeRecycler.setAdapter(adapter);
    }

    private void showCarInfo() {
        // When carInfo is null the car text views keep what they showed before; the properties and
        // configuration lines are hidden whenever their text is blank.
        EnsureOrderDetail.CarInfo carInfo = order.mCarInfo;
        if (carInfo != null) {
            carNameText.setText(carInfo.mModelName);
            String property = carInfo.getProperties();
            if (StringUtils.isNotBlank(property)) {
                carPropertiesText.setText(property);
                carPropertiesText.setVisibility(View.VISIBLE);
            } else {
                carPropertiesText.setVisibility(View.GONE);
            }
            String config = carInfo.getConfigure();
            if (StringUtils.isNotBlank(config)) {
                carConfigText.setText(config);
                carConfigText.setVisibility(View.VISIBLE);
            } else {
                carConfigText.setVisibility(View.GONE);
            }
        }
    }

    private void showSellerInfo() {
        EnsureOrderDetail.SellerInfo sellerInfo = order.mSellerInfo;
        if (sellerInfo != null) {
            // A blank URL skips loading, so the view keeps its current image; otherwise the
            // default avatar is the placeholder while loading.
            if (StringUtils.isNotBlank(sellerInfo.mSaleIcon)) {
                ImageLoader2.load(this, sellerInfo.mSaleIcon, R.drawable.default_avatar, saleIcon);
            }
            // The sale block hides whenever the name is blank, even if a phone exists. With both
            // present they share one line, separated by a space.
            if (StringUtils.isNotBlank(sellerInfo.mSaleName)) {
                if (StringUtils.isNotBlank(sellerInfo.mSalePhone)) {
                    saleNameText.setText(sellerInfo.mSaleName + " " + sellerInfo.mSalePhone);
                } else {
                    saleNameText.setText(sellerInfo.mSaleName);
                }

                // Tag rows are rebuilt when the list is non-empty and cleared otherwise.
                if (sellerInfo.mSaleTags != null && sellerInfo.mSaleTags.size() > 0) {
                    addTagViews(saleTagsLayout, sellerInfo.mSaleTags);
                } else {
                    saleTagsLayout.removeAllViews();
                }
                saleLayout.setVisibility(View.VISIBLE);
            } else {
                saleLayout.setVisibility(View.GONE);
            }
            // The partner block shows only for a non-blank partner name, and its tag row is filled
            // or cleared only in that case.
            if (StringUtils.isNotBlank(sellerInfo.mPartnerName)) {
                cropText.setText(sellerInfo.mPartnerName);
                cropLayout.setVisibility(View.VISIBLE);
                if (sellerInfo.mSellerTags != null && sellerInfo.mSellerTags.size() > 0) {
                    addTagViews(cropTagsLayout, sellerInfo.mSellerTags);
                } else {
                    cropTagsLayout.removeAllViews();
                }
            } else {
                cropLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the row first, so repeated reloads never stack duplicate icons. Each URL becomes a
     * 15dp square with a 2.5dp left margin, so three tags take 52.5dp. Each icon is requested
     * after its view is added, with white as the placeholder.
     */
    private void addTagViews(LinearLayout layout, List<String> imgUrls) {
        layout.removeAllViews();
        for (int i = 0; i < imgUrls.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(15f), DensityUtils.dpToPx(15f));
            params.leftMargin = DensityUtils.dpToPx(2.5f);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(imageView, params);
            ImageLoader2.loadIcon(this, imgUrls.get(i), R.color.white, imageView);
        }
    }

    private void showCertificates(ArrayList<String> imgUrls) {
        // Sets a fresh layout manager and adapter on each render, so the row shows only this
        // load's URLs in list order.
        picRecycler.setLayoutManager(
            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        SourcePicAdapter adapter = new SourcePicAdapter(this);
        adapter.addItems(imgUrls);
        picRecycler.setAdapter(adapter);
    }

    /**
     * Fills two lists. The first holds the production date and plate city only when they are
     * non-blank, and the pick-up time always. The second always holds the ticket type and the
     * ticket send time. An order with a city but no production date thus gets two rows in the
     * first list.
     */
    private void showSendAndTicketAttrs() {
        OrderAttrAdapter adapter = new OrderAttrAdapter(this);
        List<OrderAttrAdapter.AttrItem> items = new ArrayList<>();
        if (StringUtils.isNotBlank(order.mProductionDate)) {
            items.add(new OrderAttrAdapter.AttrItem("生产日期", order.mProductionDate));
        }
        if (StringUtils.isNotBlank(order.mCityCard)) {
            items.add(new OrderAttrAdapter.AttrItem("上牌城市", order.mCityCard));
        }
        OrderAttrAdapter.AttrItem sendItem = new OrderAttrAdapter.AttrItem("提车时间", order.mSendCarTime);
        // The pick-up time and ticket send time rows carry help text taken from string resources.
        sendItem.setHelpUrl(getString(R.string.trade_car_send_hint));
        items.add(sendItem);
        adapter.addItems(items);
        otherRecycler.setAdapter(adapter);
        //票证
        OrderAttrAdapter adapter1 = new OrderAttrAdapter(this);
        List<OrderAttrAdapter.AttrItem> items1 = new ArrayList<>();
        items1.add(new OrderAttrAdapter.AttrItem("票种", order.getTickType()));
        OrderAttrAdapter.AttrItem attr = new OrderAttrAdapter.AttrItem("票证寄出时间", order.mTicketSendTime);
        attr.setHelpUrl(getString(R.string.trade_ticket_send_hint));
        items1.add(attr);
        adapter1.addItems(items1);
        ticketRecycler.setAdapter(adapter1);
    }

    private void showTimeLine() {
        List<EnsureOrderDetail.OrderTimelineItem> timeline = order.mTimeLine;
        // A null or empty timeline hides the list. In the click handler only mDetailUrlCode 1
        // opens the customer deal detail at that entry's time; other codes ignore the tap.
        if (timeline != null && timeline.size() > 0) {
            TimeLineAdapter adapter = new TimeLineAdapter(this);
            adapter.addItems(timeline);
            timeLineRecycler.setAdapter(adapter);
            timeLineRecycler.setVisibility(View.VISIBLE);
            adapter.setOnRefundDetailClickListener(model -> {
                if (model.mDetailUrlCode == 1) {
                    CustomerDealDetailActivity.startWithEventTime(
                        EnsureOrderDetail2Activity.this, orderNo, model.mTime);
                }
            });
        } else {
            timeLineRecycler.setVisibility(View.GONE);
        }
    }

    // =========================================================================
    //                               Actions
    // =========================================================================

    /**
     * 取消订单
     */
    private LayoutBtnView.LayoutButtonItem cancelOrderButton(int order) {
        // The int parameter named order in each factory shadows the field, which is why the
        // handlers reach the loaded detail through this.order. The cancel type is 1 for
        // buyer-initiated orders and 5 otherwise, decided at tap time.
        return new LayoutBtnView.LayoutButtonItem("取消订单", 1, order, view -> {
            trackPage("ensure_list_cancle_click");
            int cancelType = buyerInitiate ? 1 : 5;
            startActivity(OrderCancelActivity.createIntent(this, orderNo, cancelType));
        });
    }

    /**
     * 支付订金
     */
    private LayoutBtnView.LayoutButtonItem payDepositButton(int order) {
        // Buyer-initiated orders open the payment module's cashier; if that module is not
        // assembled, the exception's message is shown as a toast. Other orders open the take-order
        // screen with the full loaded detail.
        return new LayoutBtnView.LayoutButtonItem("支付订金", 3, order, view -> {
            if (buyerInitiate) {
                //买家订金支付
                try {
                    ModuleLocator.getPayModule().openCashierDeskByOrderNo(this, orderNo);
                } catch (ModuleNotAssembledException e) {
                    ToastUtils.show(e.getModuleNoExistStr());
                }
            } else {
                //接单
                startActivity(EnsureOrderTakeActivity.createIntent(EnsureOrderDetail2Activity.this, orderNo, this.order));
            }
        });
    }

    /**
     * 申请客服介入
     */
    private LayoutBtnView.LayoutButtonItem applyServiceButton(int order) {
        return new LayoutBtnView.LayoutButtonItem("申请客服介入", 1, order, view -> {
            // For status 11 the earnest goes out as 0; otherwise the earnest string from the last
            // load is converted with MoneyUtils.yuanToFen. The guarantee is passed as cached,
            // along with the order type and initiator.
            long fen = 0;
            if (orderStatus != 11) {
                fen = MoneyUtils.yuanToFen(earnestStr);
            }
            CustomerApplyActivity.start(EnsureOrderDetail2Activity.this, orderNo,
                this.order.mType,
                fen,
                guarantee,
                buyerInitiate); //订单发起方是否为买家
        });
    }

    /**
     * 解冻保证金
     */
    private LayoutBtnView.LayoutButtonItem unfreezeButton(int order) {
        return new LayoutBtnView.LayoutButtonItem("解冻保证金", 3, order, view -> {
            // Passing onReload as the callback lets the dialog refresh this page after it
            // finishes.
            new UnfreezeDialog(EnsureOrderDetail2Activity.this, orderNo, this::onReload)
                .show();
        });
    }

    /**
     * 重新发起
     */
    private LayoutBtnView.LayoutButtonItem reissueButton(int order) {
        // The create screen receives this order number and the current initiator flag.
        return new LayoutBtnView.LayoutButtonItem("重新发起", 3, order, view ->
            startActivity(EnsureOrderCreate2Activity.createIntent(this, orderNo, buyerInitiate)));
    }

    /**
     * 修改订单
     */
    private LayoutBtnView.LayoutButtonItem modifyOrderButton(int order) {
        // Buyer-initiated orders open OrderModifyActivity; others open the create screen through
        // its modify intent.
        return new LayoutBtnView.LayoutButtonItem("修改订单", 3, order, view -> {
            if (buyerInitiate) {
                startActivity(OrderModifyActivity.createIntent(EnsureOrderDetail2Activity.this, orderNo));
            } else {
                startActivity(EnsureOrderCreate2Activity.createModifyIntent(this, orderNo));
            }
        });
    }

    /**
     * 客服处理详情
     */
    private LayoutBtnView.LayoutButtonItem customerDetailButton(int order, String title) {
        // Every title leads to the same customer deal detail screen; the title only changes the
        // label.
        return new LayoutBtnView.LayoutButtonItem(title, 1, order, view ->
            CustomerDealDetailActivity.start(this, orderNo));
    }

    //撤销客服申请
    private LayoutBtnView.LayoutButtonItem cancelServiceButton(int order, String title) {
        // Asks for confirmation first. On confirm it shows loading and sends the withdraw request;
        // success hides loading, shows a toast and reloads the page. The subscription goes into
        // the inherited subscriptions collection, and failures are left to createRequestCallback.
        return new LayoutBtnView.LayoutButtonItem(title, 3, order, view -> {
            DialogUtils.showConfirm(this, null, "是否需要撤销当前的客服申请？",
                (dialogInterface, i) -> {
                    ReturnApplyRequest request = new ReturnApplyRequest();
                    request.orderNo = orderNo;
                    showLoading();
                    Subscription s = TradeApiProvider.getTradeApi().cancelApplyRefund(request)
                        .compose(RequestTransformer.transform(this, createRequestCallback()))
                        .subscribe(v -> {
                            hideLoading();
                            ToastUtils.show("撤销成功");
                            onReload();
                        });
                    subscriptions.add(s);
                }, null);
        });
    }

    /**
     * 退回修改
     */
    private LayoutBtnView.LayoutButtonItem backToModifyButton(int order) {
        // The initiator flag is forwarded so the back-to-modify screen receives the same side as
        // this page.
        return new LayoutBtnView.LayoutButtonItem("退回修改", 2, order, view ->
            startActivity(OrderBackToModifyActivity.createIntent(
                EnsureOrderDetail2Activity.this, orderNo, buyerInitiate)));
    }

    /**
     * 接单
     */
    private LayoutBtnView.LayoutButtonItem takeOrderButton(int order) {
        // Hands over the whole loaded detail object, not just the order number.
        return new LayoutBtnView.LayoutButtonItem("接单", 3, order, view ->
            startActivity(EnsureOrderTakeActivity.createIntent(this, orderNo, this.order)));
    }

    /**
     * 拒单
     */
    private LayoutBtnView.LayoutButtonItem rejectOrderButton(int order) {
        return new LayoutBtnView.LayoutButtonItem("拒单", 1, order, view -> {
            // Reads the initiator from the loaded order rather than the field; both come from
            // isBuyerInitiate, giving 3 for buyer-initiated orders and 4 otherwise.
            int cancelType = this.order.isBuyerInitiate() ? 3 : 4;
            startActivity(OrderCancelActivity.createIntent(this, orderNo, cancelType));
        });
    }

    /**
     * 确认提车
     */
    private LayoutBtnView.LayoutButtonItem confirmTakeCarButton(int order) {
        return new LayoutBtnView.LayoutButtonItem("确认提车", 3, order, view -> {
            // Tracked before the dialog opens; the dialog gets onReload as its refresh callback
            // and the initiator flag.
            trackPage("ensure_list_take_car_click");
            new TakeCarDialog(EnsureOrderDetail2Activity.this, orderNo, this::onReload, buyerInitiate)
                .show();
        });
    }

    /**
     * 查看转账结果
     */
    private LayoutBtnView.LayoutButtonItem transferResultButton(int order) {
        return new LayoutBtnView.LayoutButtonItem(getString(R.string.trade_transfer_result), 1, order, view -> {
            try {
                // Opens the transfer result by the loaded order's mFpPayId with false as the last
                // argument; a missing payment module is reported by toast.
                ModuleLocator.getPayModule().openTransferResult(this, this.order.mFpPayId, false);
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getModuleNoExistStr());
            }
        });
    }
}
