/*
 * Shows one order's detail screen: it reads the order number from its launch intent, fetches the
 * order through OrderApiService on every resume, and binds the result into status, car, contact,
 * price, info, photo and timeline sections. All binding flows from loadData's success handler into
 * bindDetail. bindDetail stores the response in orderDetail and sets the derived fields isSeller,
 * orderType, sourceId and createTime before the button factories run, because their click handlers
 * read those fields later. updateButtons chooses the action bar's buttons from the order status,
 * the role and the seller flag. Each factory method wraps one action: it launches another screen,
 * shows a dialog or makes an RpcClient call. Because loading repeats on each resume, every bind
 * step resets visibility and clears or replaces old content instead of appending to it.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtil;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basicbiz.browser.BrowserLauncher;
import com.lorrenix.bentley.photo.adapter.PhotoAdapter;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcClient;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.TimelineAdapter;
import com.lorrenix.bentley.trade.adapter.InfoAdapter;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.request.OrderDetailRequest;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.view.LayoutBtnView;
import com.lorrenix.bentley.trade.view.dialog.ConfirmTakeCarDialog;
import com.lorrenix.bentley.trade.view.dialog.UnlockDepositDialog;
import com.lorrenix.bentley.util.AmountUtils;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnsureOrderDetail2Activity extends AbsActivity {

    /**
     * View references are looked up once in bindViews, so they are only usable after onCreated has
     * run it.
     */
    private TextView tvStatus;
    private TextView tvBackExplain;
    private TextView tvCarName;
    private TextView tvCarProperties;
    private TextView tvCarConfig;
    private TextView tvSaleTitle;
    private ImageView ivSale;
    private LinearLayout viewSale;
    private TextView tvSaleName;
    private LinearLayout llSaleTags;
    private LinearLayout viewCrop;
    private TextView tvSaleCrop;
    private LinearLayout llCropTags;
    private RecyclerView recyclerTrade;
    private RecyclerView recyclerOther;
    private RecyclerView recyclerTicket;
    private LinearLayout layoutRemark;
    private TextView tvRemark;
    private LinearLayout layoutPic;
    private RecyclerView recyclerPic;
    private RecyclerView recyclerTimeLine;
    private LayoutBtnView layoutBtnView;

    /**
     * Latest loaded order, null until the first successful fetch, which is why callSeller checks
     * it; button handlers use it unchecked because buttons are only built after it is set.
     */
    private EnsureOrderDetail orderDetail;
    /**
     * Read from the "order_no" extra in initContent, then sent with every detail request and
     * passed to every action screen the buttons open.
     */
    private String orderNo;
    /**
     * Copied from orderDetail.isSeller() on each bind before updateButtons runs, so button choices
     * and click handlers see the current value.
     */
    private boolean isSeller;

    /**
     * Holds the detail's price string, set on each bind; the apply-service handler parses it as
     * the sell price.
     */
    private String createTime;
    /**
     * Set to the order status in updateButtons; the apply-service handler sends a zero price when
     * it is 11.
     */
    private int orderType;
    /**
     * Source id of the loaded order, forwarded to the customer-service screen by the apply-service
     * handler.
     */
    private long sourceId;

    /**
     * The "order_no" key must match the one initContent reads, otherwise getStringExtra returns
     * null and orderNo stays null.
     */
    public static Intent newIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, EnsureOrderDetail2Activity.class);
        intent.putExtra("order_no", orderNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_ensure_order_detail2;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // bindViews must run before initContent, which configures the RecyclerViews that bindViews
        // looks up.
        super.onCreated(savedInstanceState);
        bindViews();
        initContent();
    }

    private void bindViews() {
        tvStatus = (TextView) findView(R.id.tv_status);
        tvBackExplain = (TextView) findView(R.id.tv_back_explain);
        tvCarName = (TextView) findView(R.id.tv_car_name);
        tvCarProperties = (TextView) findView(R.id.tv_car_properties);
        tvCarConfig = (TextView) findView(R.id.tv_car_config);
        tvSaleTitle = (TextView) findView(R.id.tv_sale_title);
        ivSale = (ImageView) findView(R.id.iv_sale);
        viewSale = (LinearLayout) findView(R.id.view_sale);
        tvSaleName = (TextView) findView(R.id.tv_sale_name);
        llSaleTags = (LinearLayout) findView(R.id.ll_sale_tags);
        viewCrop = (LinearLayout) findView(R.id.view_crop);
        tvSaleCrop = (TextView) findView(R.id.tv_sale_crop);
        llCropTags = (LinearLayout) findView(R.id.ll_crop_tags);
        recyclerOther = (RecyclerView) findView(R.id.recycler_other);
        recyclerTicket = (RecyclerView) findView(R.id.recycler_ticket);
        recyclerTrade = (RecyclerView) findView(R.id.recycler_trade);
        layoutRemark = (LinearLayout) findView(R.id.layout_remark);
        tvRemark = (TextView) findView(R.id.tv_remark);
        layoutPic = (LinearLayout) findView(R.id.layout_pic);
        recyclerPic = (RecyclerView) findView(R.id.recycler_pic);
        recyclerTimeLine = (RecyclerView) findView(R.id.recycler_time_line);
        layoutBtnView = (LayoutBtnView) findView(R.id.layout_btn_view);
        // The call button works before data arrives; in that case callSeller finds no detail and
        // shows the no-contact toast.
        findView(R.id.btn_call).setOnClickListener(v -> {
            callSeller();
        });
    }

    private void callSeller() {
        trackEvent("ensure_detail_call_phone_click");
        // The number comes straight from the loaded contact info.
        String mPhone = orderDetail != null && orderDetail.contactInfo != null
                ? orderDetail.contactInfo.tel : null;
        // Without a tel there is no number to dial.
        if (!StringUtils.isNotEmpty(mPhone)) {
            // Shown both when no detail has loaded yet and when the contact has no tel.
            ToastUtils.show("该用户没有联系方式");
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    private void initContent() {
        setTitleText("订单详情");
        setStatusBarColor(R.color.orange_FF8903);
        // The three info lists share the same setup: a vertical manager, nested scrolling off so
        // the outer page does the scrolling, and a SpaceItemDecoration of 15.
        recyclerOther.setLayoutManager(createLayoutManager());
        recyclerOther.setNestedScrollingEnabled(false);
        recyclerOther.addItemDecoration(new SpaceItemDecoration(15));
        recyclerTicket.setLayoutManager(createLayoutManager());
        recyclerTicket.setNestedScrollingEnabled(false);
        recyclerTicket.addItemDecoration(new SpaceItemDecoration(15));
        recyclerTrade.setLayoutManager(createLayoutManager());
        recyclerTrade.setNestedScrollingEnabled(false);
        recyclerTrade.addItemDecoration(new SpaceItemDecoration(15));
        // The photo strip scrolls sideways; bindPhotos sets the same kind of manager again on each
        // bind.
        recyclerPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerTimeLine.setLayoutManager(createLayoutManager());
        recyclerTimeLine.setNestedScrollingEnabled(false);
        // loadData sends orderNo as the request's order number, so it has to be assigned here
        // first.
        orderNo = getIntent().getStringExtra("order_no");
        // sendRequest gets the number under the key "id"; the content shown on screen comes from
        // loadData's response.
        Map<String, String> map = new HashMap<>();
        map.put("id", orderNo);
        sendRequest(map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the page after the user returns from the cancel,
        // modify, take-order or customer-service screens that the buttons start.
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // hideLoading is called only in the success handler; the failure and error callbacks show
        // a message or the error view instead.
        showLoading();
        OrderDetailRequest orderDetailRequest = new OrderDetailRequest();
        orderDetailRequest.orderNo = orderNo;
        // The subscription is handed to addSubscription, and the response passes through
        // RequestTransformer.bind together with this callback for failures and errors.
        addSubscription(OrderApiService.getInstance().getOrderDetail(orderDetailRequest)
                .compose(RequestTransformer.bind(this, new RequestCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        showMessage(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError();
                    }
                }))
                .subscribe(orderDetail -> {
                    hideLoading();
                    // The lambda parameter shadows the field, so this. is needed to store the
                    // response before bindDetail reads the field.
                    this.orderDetail = orderDetail;
                    bindDetail();
                }));
    }

    private void bindDetail() {
        // A null response leaves the previous content and buttons in place.
        if (orderDetail != null) {
            // The right button is set again on each bind; its handler reads isSeller at click
            // time, so it opens the page that matches the latest load.
            setRightButton(R.string.trade_order_create_right, v -> {
                BrowserLauncher.open(this,
                        isSeller ? "https://b.carmall.example/sellCar/show.htm?pathName=act17010403"
                                : "http://b.carmall.example/sellCar/show.htm?pathName=act17071301");
            });
            // sourceId and createTime are captured here for the apply-service handler to read
            // later.
            sourceId = orderDetail.sourceId;
            createTime = orderDetail.price;
            tvStatus.setText(orderDetail.statusText);
            // isSeller must be set before updateButtons, whose status 4 branch and button handlers
            // read this field.
            isSeller = orderDetail.isSeller();
            updateButtons();
            if (StringUtils.isNotEmpty(orderDetail.backExplain)) {
                tvBackExplain.setVisibility(View.VISIBLE);
                tvBackExplain.setText(orderDetail.backExplain);
            } else {
                tvBackExplain.setVisibility(View.GONE);
            }
            // The section title depends on isSellerRole, which is a separate check from isSeller.
            String saleTitle = orderDetail.isSellerRole() ? "卖家信息" : "买家信息";
            tvSaleTitle.setText(saleTitle);
            bindSellerInfo();
            bindBuyerInfo();
            bindPriceList();
            if (StringUtils.isNotEmpty(orderDetail.remark)) {
                tvRemark.setText(orderDetail.remark);
                layoutRemark.setVisibility(View.VISIBLE);
            } else {
                layoutRemark.setVisibility(View.GONE);
            }
            // Photos show only for a non-empty list, and the container and the strip are toggled
            // together.
            if (orderDetail.picUrls != null && orderDetail.picUrls.size() > 0) {
                layoutPic.setVisibility(View.VISIBLE);
                recyclerPic.setVisibility(View.VISIBLE);
                bindPhotos((ArrayList<String>) orderDetail.picUrls);
            } else {
                layoutPic.setVisibility(View.GONE);
                recyclerPic.setVisibility(View.GONE);
            }
            bindInfoLists();
            bindTimeline();
        }
    }

    private void updateButtons() {
        // orderType is refreshed here, so it always matches the status the current buttons were
        // built for.
        orderType = orderDetail.status;
        List<LayoutBtnView.ButtonItem> items = new ArrayList<>();
        // Each case picks buttons by status, then by role and seller side, and the int given to
        // each factory is its sort value. For example, status 1 with role 1 on the seller side
        // gives cancel 2 and pay deposit 3, while role 1 on the buyer side gives reject 1,
        // return-for-changes 2 and pay deposit 2.
        switch (orderDetail.status) {
            case 1:
                if (orderDetail.role == 1) {
                    if (orderDetail.isSeller()) {
                        items.add(createCancelButton(2));
                        items.add(createPayDepositButton(3));
                    } else {
                        items.add(createRejectButton(1));
                        items.add(createRebackButton(2));
                        items.add(createPayDepositButton(2));
                    }
                } else {
                    // For roles other than 1, only the buyer side gets a cancel button.
                    if (!orderDetail.isSeller()) {
                        items.add(createCancelButton(1));
                    }
                }
                break;
            case 2:
                // Statuses 2 and 11 follow the same pattern: role 1 gets apply-service plus a
                // third action, and other roles get apply-service alone.
                if (orderDetail.role == 1) {
                    items.add(createApplyServiceButton(2));
                    items.add(createConfirmTakeCarButton(3));
                } else {
                    items.add(createApplyServiceButton(1));
                }
                break;
            case 11:
                if (orderDetail.role == 1) {
                    items.add(createApplyServiceButton(2));
                    items.add(createUnfreezeButton(3));
                } else {
                    items.add(createApplyServiceButton(1));
                }
                break;
            // Statuses 5 and 12 show only a customer-service button, whose label depends on
            // whether the service is finished.
            case 5:
            case 12:
                if (orderDetail.isServiceFinished()) {
                    items.add(createDealButton(1, "客服处理已完成"));
                } else {
                    items.add(createDealButton(1, "客服处理中"));
                }
                break;
            case 4:
                // Trace for status 4: paid, finished and isSeller true with role 1 gives deal
                // details 2 and restart 3, while isSeller false with role 1 gives deal details
                // alone. Unpaid but finished gives deal details alone, and unpaid and unfinished
                // gives no buttons at all.
                if (orderDetail.isPaid() && orderDetail.isServiceFinished()) {
                    if (isSeller) {
                        if (orderDetail.role == 1) {
                            items.add(createDealButton(2, "客服处理详情"));
                            items.add(createRestartButton(3));
                        } else {
                            items.add(createDealButton(1, "客服处理详情"));
                        }
                    } else {
                        if (orderDetail.role == 1) {
                            items.add(createDealButton(1, "客服处理详情"));
                        } else {
                            items.add(createDealButton(2, "客服处理详情"));
                            items.add(createRestartButton(3));
                        }
                    }
                } else {
                    if (orderDetail.isServiceFinished()) {
                        items.add(createDealButton(1, "客服处理详情"));
                    } else {
                        // Paid but unfinished: restart appears only when role 1 pairs with the
                        // seller side, or another role pairs with the buyer side.
                        if (orderDetail.isPaid()) {
                            if (orderDetail.role == 1) {
                                if (isSeller) {
                                    items.add(createRestartButton(1));
                                }
                            } else {
                                if (!isSeller) {
                                    items.add(createRestartButton(1));
                                }
                            }
                        }
                    }
                }
                break;
            // Status 9 reverses status 1's role split: role 1 can only cancel, and other roles get
            // reject and return-for-changes, plus take-order on the seller side or pay deposit on
            // the buyer side.
            case 9:
                if (orderDetail.role == 1) {
                    items.add(createCancelButton(1));
                } else {
                    if (orderDetail.isSeller()) {
                        items.add(createRejectButton(1));
                        items.add(createRebackButton(2));
                        items.add(createTakeOrderButton(2));
                    } else {
                        items.add(createRejectButton(1));
                        items.add(createRebackButton(2));
                        items.add(createPayDepositButton(2));
                    }
                }
                break;
            // Statuses 10 and 13 show cancel and modify only for role 1 and role 2 respectively;
            // any other role gets an empty bar.
            case 10:
                if (orderDetail.role == 1) {
                    items.add(createCancelButton(2));
                    items.add(createModifyButton(3));
                }
                break;
            case 13:
                if (orderDetail.role == 2) {
                    items.add(createCancelButton(2));
                    items.add(createModifyButton(3));
                }
                break;
            case 17: {
                // The transfer button needs a car number because its handler passes carNo to
                // RpcClient.
                if (orderDetail.role == 1 && StringUtils.isNotEmpty(orderDetail.carNo)) {
                    items.add(createTransferButton(1));
                }
            }
            break;
            case 18: {
                if (orderDetail.role == 2 && StringUtils.isNotEmpty(orderDetail.carNo)) {
                    items.add(createTransferButton(1));
                }
            }
            break;
            // Unlisted statuses leave the list empty, which hides the bar below.
            default:
                break;
        }
        // With no buttons, the bar is hidden and the timeline margins are adjusted; otherwise the
        // list replaces the bar's buttons.
        if (items.size() == 0) {
            resetTimelineMargin();
            layoutBtnView.setVisibility(View.GONE);
        } else {
            layoutBtnView.setBtnList(items);
            layoutBtnView.setVisibility(View.VISIBLE);
        }
    }

    private void resetTimelineMargin() {
        // Sets 10 dp top and bottom margins on the timeline; the params are cast to
        // LinearLayout.LayoutParams, so its parent must be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerTimeLine.getLayoutParams();
        params.setMargins(0, DensityUtil.dp(10), 0, DensityUtil.dp(10));
    }

    private void bindPriceList() {
        InfoAdapter adapter = new InfoAdapter(this);
        List<InfoAdapter.Item> itemList = new ArrayList<>();
        // Each row joins the raw field value with a unit suffix, so a unit price of 12.5 is shown
        // as 12.5, a space and the unit.
        itemList.add(new InfoAdapter.Item("车辆单价", orderDetail.unitPrice + " 万元"));
        itemList.add(new InfoAdapter.Item("购买数量", orderDetail.buyCount + " 辆"));
        itemList.add(new InfoAdapter.Item("成交金额", orderDetail.transactionPrice + " 万元"));
        itemList.add(new InfoAdapter.Item(orderDetail.getEarnestLabel(), orderDetail.price + " 元"));
        // The earnest value row is added only on the seller side, which gives five rows instead of
        // four.
        if (orderDetail.isSeller()) {
            itemList.add(new InfoAdapter.Item(orderDetail.getEarnestValueLabel(), orderDetail.earnest + " 元"));
        }
        adapter.setData(itemList);
        recyclerTrade.setAdapter(adapter);
    }

    private void bindSellerInfo() {
        // Without carInfo the car texts from the previous bind stay; otherwise the properties and
        // config lines are hidden when they are empty.
        if (orderDetail.carInfo != null) {
            EnsureOrderDetail.CarInfo carInfo = orderDetail.carInfo;
            tvCarName.setText(carInfo.name);
            String properties = carInfo.getProperties();
            if (StringUtils.isNotEmpty(properties)) {
                tvCarProperties.setText(properties);
                tvCarProperties.setVisibility(View.VISIBLE);
            } else {
                tvCarProperties.setVisibility(View.GONE);
            }
            String config = carInfo.getConfig();
            if (StringUtils.isNotEmpty(config)) {
                tvCarConfig.setText(config);
                tvCarConfig.setVisibility(View.VISIBLE);
            } else {
                tvCarConfig.setVisibility(View.GONE);
            }
        }
    }

    private void bindBuyerInfo() {
        if (orderDetail.contactInfo != null) {
            EnsureOrderDetail.ContactInfo contactInfo = orderDetail.contactInfo;
            // The avatar is loaded only for a non-empty URL, with a default drawable passed to
            // ImageLoader.
            if (StringUtils.isNotEmpty(contactInfo.avatar)) {
                ImageLoader.load(this, contactInfo.avatar, R.drawable.default_avatar, ivSale);
            }
            if (StringUtils.isNotEmpty(contactInfo.name)) {
                if (StringUtils.isNotEmpty(contactInfo.tel)) {
                    // The name is shown with the tel, separated by a single space.
                    tvSaleName.setText(contactInfo.name + " " + contactInfo.tel);
                } else {
                    tvSaleName.setText(contactInfo.name);
                }
                // Tags are cleared when absent, so icons from an earlier bind on resume do not
                // remain.
                if (contactInfo.tags != null && contactInfo.tags.size() > 0) {
                    addTags(llSaleTags, contactInfo.tags);
                } else {
                    llSaleTags.removeAllViews();
                }
                viewSale.setVisibility(View.VISIBLE);
            } else {
                viewSale.setVisibility(View.GONE);
            }
            // The crop section works like the name section: it shows only for a non-empty crop,
            // and its tags are replaced or cleared.
            if (StringUtils.isNotEmpty(contactInfo.crop)) {
                tvSaleCrop.setText(contactInfo.crop);
                viewCrop.setVisibility(View.VISIBLE);
                if (contactInfo.cropTags != null && contactInfo.cropTags.size() > 0) {
                    addTags(llCropTags, contactInfo.cropTags);
                } else {
                    llCropTags.removeAllViews();
                }
            } else {
                viewCrop.setVisibility(View.GONE);
            }
        }
    }

    private void addTags(LinearLayout llTags, List<String> imgUrls) {
        // Clearing first keeps repeated binds from stacking icons, so three URLs always give
        // exactly three icons.
        llTags.removeAllViews();
        for (int i = 0; i < imgUrls.size(); i++) {
            ImageView imageTag = new ImageView(this);
            // Each icon is 15 by 15 dp with a 2.5 dp left gap, stretched by FIT_XY and loaded
            // tinted white.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp(15), DensityUtil.dp(15));
            params.leftMargin = DensityUtil.dp(2.5f);
            imageTag.setScaleType(ImageView.ScaleType.FIT_XY);
            llTags.addView(imageTag, params);
            ImageLoader.loadTinted(this, imgUrls.get(i), R.color.white, imageTag);
        }
    }

    private void bindPhotos(ArrayList<String> images) {
        // A new adapter is created on every bind, which replaces any previous photo list.
        recyclerPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        PhotoAdapter adapter = new PhotoAdapter(this);
        adapter.setData(images);
        recyclerPic.setAdapter(adapter);
    }

    private void bindInfoLists() {
        InfoAdapter adapter = new InfoAdapter(this);
        List<InfoAdapter.Item> listItems = new ArrayList<>();
        // The production date and city rows appear only when non-empty, while the sendCarTime row
        // is always added, with a hint string from resources.
        if (StringUtils.isNotEmpty(orderDetail.productionDate)) {
            listItems.add(new InfoAdapter.Item("生产日期", orderDetail.productionDate));
        }
        if (StringUtils.isNotEmpty(orderDetail.boardCity)) {
            listItems.add(new InfoAdapter.Item("上牌城市", orderDetail.boardCity));
        }
        InfoAdapter.Item sendTime = new InfoAdapter.Item("提车时间", orderDetail.sendCarTime);
        sendTime.setHint(getString(R.string.trade_car_send_hint));
        listItems.add(sendTime);
        adapter.setData(listItems);
        recyclerOther.setAdapter(adapter);

        InfoAdapter adapter2 = new InfoAdapter(this);
        List<InfoAdapter.Item> listItems2 = new ArrayList<>();
        // The ticket list always has two rows: the type from getTicketType, and the ticketSendTime
        // row with its own hint.
        listItems2.add(new InfoAdapter.Item("票种", orderDetail.getTicketType()));
        InfoAdapter.Item ticketTime = new InfoAdapter.Item("票证寄出时间", orderDetail.ticketSendTime);
        ticketTime.setHint(getString(R.string.trade_ticket_send_hint));
        listItems2.add(ticketTime);
        adapter2.setData(listItems2);
        recyclerTicket.setAdapter(adapter2);
    }

    private void bindTimeline() {
        List<EnsureOrderDetail.TimelineItem> data = orderDetail.timeline;
        // An empty or missing timeline hides the list; otherwise a new adapter replaces the old
        // one on each bind.
        if (data != null && data.size() > 0) {
            TimelineAdapter adapter = new TimelineAdapter(this);
            adapter.setData(data);
            recyclerTimeLine.setAdapter(adapter);
            recyclerTimeLine.setVisibility(View.VISIBLE);
            adapter.setOnItemClickListener(item -> {
                // Only items of type 1 respond to clicks, opening the customer-service detail for
                // that item's id; other types do nothing.
                if (item.type.intValue() == 1) {
                    CustomerDealDetailActivity.start(this, orderNo, item.id);
                }
            });
        } else {
            recyclerTimeLine.setVisibility(View.GONE);
        }
    }

    /**
     * Each factory below returns a ButtonItem with a label, a fixed second argument, the caller's
     * sort value and a click handler; handlers read fields at click time, not at creation.
     */
    private LayoutBtnView.ButtonItem createCancelButton(int sort) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem("取消订单", 1, sort,
                v -> {
                    trackEvent("ensure_list_cancle_click");
                    // Cancel passes 1 on the seller side and 5 otherwise, while reject passes 3 or
                    // 4, so CancelOrderActivity gets a distinct value in each case.
                    int styleType = isSeller ? 1 : 5;
                    startActivity(CancelOrderActivity.newIntent(this, orderNo, styleType));
                });
        return item;
    }

    private LayoutBtnView.ButtonItem createPayDepositButton(int sort) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem("支付定金", 3, sort,
                v -> {
                    // The seller side pays through RpcClient, and if that module is absent the
                    // exception's hint is shown; the buyer side opens the take-order screen with
                    // the loaded detail.
                    if (isSeller) {
                        try {
                            RpcClient.getInstance().payDeposit(this, orderNo);
                        } catch (ModuleNotAssembledException e) {
                            ToastUtils.show(e.getHint());
                        }
                    } else {
                        startActivity(EnsureTakeOrderActivity.newIntent(this, orderNo, orderDetail));
                    }
                });
        return item;
    }

    private LayoutBtnView.ButtonItem createApplyServiceButton(int sort) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem("申请客服介入", 1, sort,
                v -> {
                    // Status 11 sends a sell price of 0, and otherwise createTime is parsed; since
                    // this button exists only for statuses 2 and 11, a status 2 order sends its
                    // parsed price.
                    long sellPrice = orderType != 11 ? AmountUtils.parseAmount(createTime) : 0L;
                    ApplyCustomerServiceActivity.start(this, orderNo, orderDetail.role, Long.valueOf(sellPrice),
                            Long.valueOf(sourceId), isSeller);
                });
        return item;
    }

    private LayoutBtnView.ButtonItem createUnfreezeButton(int sort) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem("解冻保证金", 3,
                sort,
                v -> {
                    // loadData is passed to the dialog as its callback, so the page can reload
                    // after unfreezing.
                    UnlockDepositDialog dialog = new UnlockDepositDialog(this, orderNo,
                            this::loadData);
                    dialog.show();
                });
        return item;
    }

    private LayoutBtnView.ButtonItem createRestartButton(int sort) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem("重新发起", 3,
                sort, v -> startActivity(CreateEarnest2Activity.newIntent(this, orderNo, isSeller)));
        return item;
    }

    private LayoutBtnView.ButtonItem createModifyButton(int sort) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem("修改订单", 3,
                sort, v -> {
            // The seller side opens ModifyOrderActivity; the other side reopens
            // CreateEarnest2Activity through the overload without the seller flag.
            if (isSeller) {
                startActivity(ModifyOrderActivity.newIntent(this, orderNo));
            } else {
                startActivity(CreateEarnest2Activity.newIntent(this, orderNo));
            }
        });
        return item;
    }

    private LayoutBtnView.ButtonItem createDealButton(int sort, String text) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem(text, 1, sort,
                v -> CustomerDealDetailActivity.start(this, orderNo));
        return item;
    }

    private LayoutBtnView.ButtonItem createRebackButton(int sort) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem("退回修改", 2, sort,
                v -> startActivity(ReBackToModifyActivity.newIntent(this, orderNo, isSeller)));
        return item;
    }

    private LayoutBtnView.ButtonItem createTakeOrderButton(int sort) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem("接单", 3, sort,
                v -> startActivity(EnsureTakeOrderActivity.newIntent(this, orderNo, orderDetail)));
        return item;
    }

    private LayoutBtnView.ButtonItem createRejectButton(int sort) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem("拒单", 1, sort,
                v -> {
                    // Reads orderDetail.isSeller() directly, which matches the isSeller field set
                    // during the same bind.
                    int styleType = orderDetail.isSeller() ? 3 : 4;
                    startActivity(CancelOrderActivity.newIntent(this, orderNo, styleType));
                });
        return item;
    }

    private LayoutBtnView.ButtonItem createConfirmTakeCarButton(int sort) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem("确认提车", 3,
                sort, v -> {
            trackEvent("ensure_list_take_car_click");
            // The take-car dialog also gets loadData as its callback, along with the current
            // seller flag.
            ConfirmTakeCarDialog dialog = new ConfirmTakeCarDialog(this, orderNo, this::loadData, isSeller);
            dialog.show();
        });
        return item;
    }

    private LayoutBtnView.ButtonItem createTransferButton(int sort) {
        LayoutBtnView.ButtonItem item = new LayoutBtnView.ButtonItem(
                getString(R.string.trade_transfer_result),
                1,
                sort, v -> {
            try {
                // A missing module shows the exception's hint instead of opening the transfer.
                RpcClient.getInstance().openTransfer(this, orderDetail.carNo, false);
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getHint());
            }
        });
        return item;
    }
}
