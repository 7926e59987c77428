/*
 * Shows one order's detail screen. It takes an order number from saved state or the launching
 * intent and fetches the detail from OrderApiService on every resume. The result goes to binders
 * for the status steps and action buttons, the car fields, the contact card, the item rows and a
 * key/value info block. The loaded detail is kept in orderDetail and partnerType, and the click
 * handlers read those fields when tapped, so they act on whatever the latest load returned. The
 * add-deposit screen (request code 0), the operate dialogs and a successful cancel all lead back
 * to loadDetail, so the screen picks up the order's new state.
 */
package com.lorrenix.bentley.trade.activity;

import android.app.Activity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestCallback2;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.request.RefundDetailRequest;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcClient;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.request.OrderDetailRequest;
import com.lorrenix.bentley.trade.view.CardBtnView;
import com.lorrenix.bentley.trade.view.OrderStatusItem;
import com.lorrenix.bentley.trade.view.dialog.OrderOperateDialog;
import com.lorrenix.bentley.util.AmountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;

/**
 * The view fields are looked up once in initViews and then rewritten by each bind. The last three
 * fields hold the order key and the most recent server result, which the binders and click
 * handlers share.
 */
public class SeekOrderDetailActivity extends AbsActivity {

    LinearLayout unaccessableLayout;

    TextView unmatchTitleText;

    LinearLayout orderInfoLayout;

    TextView orderInfoText;

    View bottomMarginView;

    CardBtnView buttonView;

    LinearLayout statusAreaLayout;

    OrderStatusItem orderStep;

    OrderStatusItem takeStep;

    OrderStatusItem unfreezeStep;

    OrderStatusItem successStep;

    TextView statusText;

    RelativeLayout carInfoLayout;

    TextView carModelText;

    TextView carColorText;

    TextView guidePriceText;

    TextView sellerText;

    ImageView roleIconView;

    LinearLayout roleNameLayout;

    TextView roleNameText;

    LinearLayout roleTagsLayout;

    LinearLayout companyNameLayout;

    TextView companyNameText;

    LinearLayout companyTagsLayout;

    TextView rightText;

    /**
     * This is the key sent with every detail, cancel and remind request. It is written back in
     * onSaveInstanceState, so a recreated activity still knows its order.
     */
    String orderNo;
    /**
     * Copied from each loaded detail in bindDetail. The value 1 selects the 卖家信息 heading, the
     * three-button set for status 2, the refund-screen path of 申请介入 and the dialog path of the
     * unfreeze button.
     */
    int partnerType;
    /**
     * Latest detail from loadDetail; it stays null until the first successful response, which is
     * why the car, contact and deposit handlers check it.
     */
    EnsureOrderDetail orderDetail;

    /**
     * Builds the launch intent; initData reads its "order_no" extra when there is no saved state.
     */
    public static Intent createIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, SeekOrderDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        return intent;
    }

    /**
     * Dispatches by view id between the car row and the contact row, and any other id does
     * nothing. The analytics event is sent before the null checks, so it is logged even when no
     * detail has loaded yet.
     */
    public void onSeekOrderClick(View view) {
        if (view.getId() == R.id.car_info_rl) {
            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            onEvent("ensure_detail_check_car_info_click", map);

            if (orderDetail != null && orderDetail.carDetail != null) {
                try {
                    // Opens the car screen through the trade module. If that module is not
                    // assembled, the exception's message is shown as a toast instead.
                    RpcClient.getTradeService().openCarDetail(this, orderDetail.carDetail.carId);
                } catch (ModuleNotAssembledException e) {
                    e.printStackTrace();
                    ToastUtils.show(e.getMessage());
                }

            }
        } else if (view.getId() == R.id.role_info_ll) {
            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            onEvent("ensure_detail_contact_click", map);

            // The phone is read from the loaded orderDetail, because a name may itself contain
            // spaces. A contact without a phone shows the toast instead.
            String phone = (orderDetail != null && orderDetail.contactInfo != null) ? orderDetail.contactInfo.phone : null;

            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("该用户没有联系方式");
            } else {

                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in rather
                // than placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_seek_order_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Saved state takes priority over the launch intent, so a recreated activity keeps showing
        // the order it had.
        if (savedInstanceState != null) {
            orderNo = savedInstanceState.getString("order_no");
        } else {
            orderNo = getIntent().getStringExtra("order_no");
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so coming back from any screen opened here shows fresh status;
        // after creation this is also the first load.
        loadDetail();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("order_no", orderNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 (used by the add-deposit button) together with RESULT_OK triggers a
        // reload here.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            loadDetail();
        }
    }

    private void initViews() {
        setTitleText("订单详情");

        statusAreaLayout = (LinearLayout) findView(R.id.status_area_ll);
        orderStep = (OrderStatusItem) findView(R.id.step_order);
        takeStep = (OrderStatusItem) findView(R.id.step_take);
        unfreezeStep = (OrderStatusItem) findView(R.id.step_unfreeze);
        successStep = (OrderStatusItem) findView(R.id.step_success);
        statusText = (TextView) findView(R.id.status_tv);
        carInfoLayout = (RelativeLayout) findView(R.id.car_info_rl);
        carModelText = (TextView) findView(R.id.car_model_tv);
        carColorText = (TextView) findView(R.id.car_color_tv);
        guidePriceText = (TextView) findView(R.id.guide_price_tv);
        sellerText = (TextView) findView(R.id.seller_tv);
        roleIconView = (ImageView) findView(R.id.role_icon_iv);
        roleNameLayout = (LinearLayout) findView(R.id.role_name_ll);
        roleNameText = (TextView) findView(R.id.role_name_tv);
        roleTagsLayout = (LinearLayout) findView(R.id.role_tags_ll);
        companyNameLayout = (LinearLayout) findView(R.id.company_name_ll);
        companyNameText = (TextView) findView(R.id.company_name_tv);
        companyTagsLayout = (LinearLayout) findView(R.id.company_tags_ll);
        orderInfoLayout = (LinearLayout) findView(R.id.order_info_container_ll);
        unmatchTitleText = (TextView) findView(R.id.unmatch_title_tv);
        unaccessableLayout = (LinearLayout) findView(R.id.order_unaccessable_container_ll);
        orderInfoText = (TextView) findView(R.id.order_info_tv);
        bottomMarginView = findView(R.id.activity_loan_seek_order_detail_bottom_margin);
        buttonView = (CardBtnView) findView(R.id.view_button);
        rightText = (TextView) findView(R.id.right_txt);

        // The title bar's right text is turned into a customer-service entry: a phone icon on the
        // left, plus the label, colour and a 14dp size set in code.
        rightText.setVisibility(View.VISIBLE);
        rightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_content_phone_back, 0, 0, 0);
        rightText.setText("客服");
        rightText.setTextColor(ActivityCompat.getColor(this, R.color.black_373737));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightText.setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("type", "订单");
            onEvent("topbar_kefu_click", map);
            try {
                // A module that is not assembled is reported by showing its tip text in a toast.
                RpcClient.getAppService().openCustomerService(this);
            } catch (ModuleNotAssembledException exception) {
                ToastUtils.show(exception.getTip());
            }
        });
    }

    @Override
    protected void loadDetail() {
        // Enters the loading state. The callback then switches to an error message for server
        // errors or to the failed view for other failures, and the success branch switches to
        // content.
        showLoadingView();

        OrderDetailRequest request = new OrderDetailRequest();
        request.orderNo = orderNo;

        Subscription subscription = OrderApiService.getInstance()
                .getEnsureOrderDetail(request)
                .compose(RequestTransformer.create(this, new RequestCallback() {
                    @Override
                    public void onError(String code, String message) {
                        SeekOrderDetailActivity.this.showErrorMessage(message);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        SeekOrderDetailActivity.this.showLoadFailedView();
                    }
                }))
                .subscribe(result -> {
                    showContentView();

                    // The field is set because the button and row handlers read orderDetail at
                    // click time, not the argument passed to bindDetail.
                    orderDetail = (EnsureOrderDetail) result.data;
                    bindDetail((EnsureOrderDetail) result.data);
                });

        subscriptions.add(subscription);
    }

    private void bindDetail(EnsureOrderDetail orderDetail) {
        if (orderDetail != null) {
            // partnerType must be assigned before the binders run, because bindButtons and
            // bindSellerInfo both branch on it. A null detail leaves every view as it was.
            partnerType = orderDetail.partnerType;

            bindButtons(orderDetail);

            bindCarDetail(orderDetail.carDetail);

            bindSellerInfo(orderDetail.contactInfo);

            bindOrderItems(orderDetail);

            bindUnaccessable(orderDetail.carDetail);

            bindOrderInfo(orderDetail);
        }
    }

    /**
     * 绑定订单信息
     */
    private void bindOrderInfo(EnsureOrderDetail orderDetail) {
        // Builds one "key: value" line per map entry, in the map's own iteration order. For
        // example {A=1, B=2} becomes "A: 1\nB: 2\n" before trimming. An empty map leaves info
        // empty, and the text view is then hidden.
        Set<String> keys = orderDetail.orderInfo.keySet();

        String info = "";

        for (String key : keys) {

            info += (key + ": ");
            info += (orderDetail.orderInfo.get(key)) + "\n";

        }

        if (!TextUtils.isEmpty(info)) {
            // Drops the trailing "\n" added after the last entry.
            info = info.substring(0, info.length() - 1);
            orderInfoText.setText(info);
            orderInfoText.setVisibility(View.VISIBLE);
        } else {
            orderInfoText.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定不可达信息
     */
    private void bindUnaccessable(EnsureOrderDetail.CarDetail carDetail) {
        // With no car detail, the unmatched section is left as it was.
        if (carDetail != null) {
            showUnmatchItems(unaccessableLayout, carDetail.unmatchItems);
        }
    }


    /**
     * A null list is treated as empty. An empty list is shown as a single 全部符合 row with an empty
     * value, and the title switches to 已确认寻车要求; otherwise the title is 不符合项 and each item gets its
     * own row.
     */
    private void showUnmatchItems(LinearLayout unmatchItemsLayout, List<EnsureOrderDetail.DetailItem> unmatchItems) {
        if (unmatchItems == null) {
            unmatchItems = new ArrayList<>();
        }

        unmatchTitleText.setText("不符合项");
        if (unmatchItems.size() == 0) {
            EnsureOrderDetail.DetailItem item = new EnsureOrderDetail.DetailItem();
            item.name = "全部符合";
            item.value = "";
            unmatchItems.add(item);
            unmatchTitleText.setText("已确认寻车要求");
        }
        addItemRows(unmatchItemsLayout, unmatchItems);
    }


    private void bindOrderItems(EnsureOrderDetail orderDetail) {
        if (orderDetail.carDetail != null) {
            addItemRows(orderInfoLayout, orderDetail.carDetail.items);
        }
    }


    /**
     * Rebuilds the layout with one inflated name/value row per item. Since loadDetail runs on
     * every resume, clearing first keeps rows from piling up across binds. Null or empty input
     * returns before the clear, so the layout keeps any rows it already had.
     */
    private void addItemRows(LinearLayout layout, List<EnsureOrderDetail.DetailItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        layout.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            EnsureOrderDetail.DetailItem item = items.get(i);

            // Inflated with a null parent, so the row is added with the container's default
            // LayoutParams rather than any given on the XML root.
            View itemView = LayoutInflater.from(this).inflate(R.layout.trade_item_seek_order_detail, null);
            TextView nameText = (TextView) itemView.findViewById(R.id.name_tv);
            TextView valueText = (TextView) itemView.findViewById(R.id.value_tv);

            nameText.setText(item.name);
            valueText.setText(item.value);

            layout.addView(itemView);
        }
    }

    /**
     * Nothing changes when contactInfo is null. The heading follows partnerType, and the avatar
     * loads only for a non-empty URL, with default_avatar as the placeholder. The name and company
     * rows are hidden when their text is empty, and the tag rows are redrawn only when their lists
     * are non-empty.
     */
    private void bindSellerInfo(EnsureOrderDetail.ContactInfo contactInfo) {
        if (contactInfo != null) {
            if (partnerType == 1) {
                sellerText.setText("卖家信息");
            } else {
                sellerText.setText("买家信息");
            }
            if (!TextUtils.isEmpty(contactInfo.avatar)) {
                ImageLoader.loadImage(this, contactInfo.avatar, R.drawable.default_avatar, roleIconView);
            }

            if (!TextUtils.isEmpty(contactInfo.name)) {
                if (!TextUtils.isEmpty(contactInfo.phone)) {
                    // The name and the number are shown separated by a space.
                    roleNameText.setText(contactInfo.name + " " + contactInfo.phone);
                } else {
                    roleNameText.setText(contactInfo.name);
                }

                roleNameLayout.setVisibility(View.VISIBLE);
            } else {
                roleNameLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(contactInfo.companyName)) {
                companyNameText.setText(contactInfo.companyName);
                companyNameLayout.setVisibility(View.VISIBLE);
            } else {
                companyNameLayout.setVisibility(View.GONE);
            }

            if (contactInfo.roleTags != null && contactInfo.roleTags.size() > 0) {

                showTagIcons(roleTagsLayout, contactInfo.roleTags);

            }

            if (contactInfo.companyTags != null && contactInfo.companyTags.size() > 0) {

                showTagIcons(companyTagsLayout, contactInfo.companyTags);

            }
        }
    }

    /**
     * Clears the row, then adds one 15dp square icon per tag string, each with a 2.5dp left
     * margin. Each image is loaded from the tag value, with bg_grey as the placeholder. Whatever
     * the parameter is called, this method serves both the role and the company tags.
     */
    private void showTagIcons(LinearLayout companyTagsLayout, List<String> tags) {
        companyTagsLayout.removeAllViews();

        for (int i = 0; i < tags.size(); i++) {
            ImageView iconView = new ImageView(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(15), DensityUtil.dp2px(15));
            params.leftMargin = DensityUtil.dp2px(2.5f);

            iconView.setScaleType(ImageView.ScaleType.FIT_XY);

            companyTagsLayout.addView(iconView, params);

            ImageLoader.loadIcon(this, tags.get(i), R.color.bg_grey, iconView);
        }
    }

    /**
     * Each field is set only when it is non-empty, so a blank value keeps the text from the layout
     * or from an earlier load. The price is prefixed with 指导价：.
     */
    private void bindCarDetail(EnsureOrderDetail.CarDetail carDetail) {
        if (carDetail != null) {
            if (!TextUtils.isEmpty(carDetail.model)) {
                carModelText.setText(carDetail.model);
            }

            if (!TextUtils.isEmpty(carDetail.color)) {
                carColorText.setText(carDetail.color);
            }

            if (!TextUtils.isEmpty(carDetail.guidePrice)) {
                guidePriceText.setText("指导价：" + carDetail.guidePrice);
            }
        }
    }

    /**
     * Sets the status text, then picks the buttons and step states from status. Only 2, 3, 4, 5,
     * 7, 8 and 12 are handled; any other status gets no buttons and leaves the steps untouched.
     * For example, status 2 with partnerType 1 yields 申请客服介入, 追加定金 and 确认提车, while any other
     * partnerType yields only 申请介入.
     */
    private void bindButtons(EnsureOrderDetail orderDetail) {
        statusText.setText(orderDetail.statusText);

        List<CardBtnView.ButtonItem> buttons = new ArrayList<>();

        switch (orderDetail.status) {
            case 2:
                if (partnerType == 1) {
                    buttons.add(createApplyServiceButton());
                    buttons.add(createAddDepositButton());
                    buttons.add(createConfirmPickupButton());
                } else {
                    buttons.add(createApplyInterveneButton());
                }

                orderStep.setStartDone();
                takeStep.setCurrent();
                break;
            case 3:
                orderStep.setStartDone();
                takeStep.setDone();
                unfreezeStep.setDone();
                successStep.setCurrent();
                break;
            case 4:
                // Status 4 greys the status label and hides the whole step area instead of marking
                // steps.
                statusText.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_AFAFAF));
                statusText.setTextColor(Color.WHITE);
                statusAreaLayout.setVisibility(View.GONE);
                break;
            case 5:
            case 12:
                // The cancel button appears only when the detail allows it, while the
                // refund-detail button is always added for these statuses.
                if (orderDetail.canCancelService()) {
                    buttons.add(createCancelServiceButton());
                }
                buttons.add(createRefundDetailButton());
                orderStep.setStartDone();
                takeStep.setCurrent();
                break;
            case 7:
                buttons.add(createUnfreezeButton());
                buttons.add(createApplyInterveneButton());
                orderStep.setStartDone();
                takeStep.setDone();
                unfreezeStep.setCurrent();
                break;
            case 8:
                if (orderDetail.canCancelService()) {
                    buttons.add(createCancelServiceButton());
                }
                buttons.add(createRefundDetailButton());
                orderStep.setStartDone();
                takeStep.setDone();
                unfreezeStep.setCurrent();
                break;
        }

        // With no buttons, both the button bar and the margin view are hidden; otherwise the list
        // is handed to CardBtnView.
        if (buttons.size() == 0) {
            bottomMarginView.setVisibility(View.GONE);
            buttonView.setVisibility(View.GONE);
        } else {
            bottomMarginView.setVisibility(View.VISIBLE);
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setBtnList(null, buttons);
        }
    }

    /**
     * Opens LaunchRefundActivity for this order. The car amount is added only when the car detail
     * is loaded, and "" + amount turns the number into the string passed to AmountUtils.format.
     */
    private CardBtnView.ButtonItem createApplyServiceButton() {
        return new CardBtnView.ButtonItem("申请客服介入", 0, v -> {

            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            onEvent("ensure_detail_refund_click", map);

            Intent intent = new Intent(SeekOrderDetailActivity.this, LaunchRefundActivity.class);
            intent.putExtra("order_no", orderNo);
            if (orderDetail != null && orderDetail.carDetail != null) {
                intent.putExtra("order_amount", AmountUtils.format("" + orderDetail.carDetail.amount));
            }
            startActivity(intent);


        });
    }


    private CardBtnView.ButtonItem createAddDepositButton() {
        return new CardBtnView.ButtonItem("追加定金", 0, v -> {
            try {
                // Request code 0 triggers the reload in onActivityResult. The click is ignored
                // unless orderDetail and its carDetail are non-null at click time.
                if (orderDetail != null && orderDetail.carDetail != null) {
                    // Reads orderDetail at click time, so the order id and trade number come from
                    // the latest load.
                    startActivityForResult(RpcClient.getTradeService().getAddDepositIntent(this, orderDetail.orderId, orderDetail.carDetail.tradeNo), 0);
                }
            } catch (ModuleNotAssembledException exception) {
                ToastUtils.show(exception.getTip());
            }
        });
    }

    private CardBtnView.ButtonItem createConfirmPickupButton() {
        return new CardBtnView.ButtonItem("确认提车", 2, v -> {
            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            onEvent("ensure_detail_take_car_click", map);

            // Passes this::loadDetail to the dialog as its callback, so the screen can refresh
            // once the dialog's action completes.
            new OrderOperateDialog(this, orderNo, 1, this::loadDetail).show();
        });
    }

    /**
     * Reads orderDetail at click time. With partnerType 1 it opens the same refund screen as
     * 申请客服介入; otherwise it opens ApplyCustomerServiceActivity with the car's service extra and
     * trade number. Nothing opens when carDetail is null.
     */
    private CardBtnView.ButtonItem createApplyInterveneButton() {
        return new CardBtnView.ButtonItem("申请介入", 0, v -> {

            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            onEvent("ensure_detail_apply_intervene_click", map);

            if (orderDetail.carDetail != null) {
                EnsureOrderDetail.CarDetail carDetail = orderDetail.carDetail;
                if (partnerType == 1) {
                    Intent intent = new Intent(SeekOrderDetailActivity.this, LaunchRefundActivity.class);
                    intent.putExtra("order_no", orderNo);
                    intent.putExtra("order_amount", AmountUtils.format("" + orderDetail.carDetail.amount));
                    startActivity(intent);
                } else {
                    startActivity(ApplyCustomerServiceActivity.buildIntent(
                            this, orderNo, partnerType, carDetail.serviceExtra, carDetail.tradeNo
                    ));
                }
            }

        });
    }

    private CardBtnView.ButtonItem createUnfreezeButton() {
        // partnerType is read once here, so the label and the click branch both use the value from
        // the bind that built this button.
        boolean isBuyer = (partnerType == 1);

        return new CardBtnView.ButtonItem(isBuyer ? "解冻诚意金" : "提醒解冻诚意金", 2, v -> {
            // The partnerType 1 side confirms through the operate dialog, which reloads through
            // its callback. The other side only sends a remind request and shows a toast on
            // success, with no reload.
            if (isBuyer) {
                Map<String, String> map = new HashMap<>();
                map.put("id", orderNo);
                onEvent("ensure_detail_unfreeze_click", map);

                new OrderOperateDialog(this, orderNo, 4, this::loadDetail).show();
            } else {
                RefundDetailRequest request = new RefundDetailRequest();
                request.orderNo = orderNo;
                addSubscription(OrderApiService.getInstance()
                        .remindUnfreeze(request)
                        .compose(RequestTransformer.create(this, new RequestCallback2()))
                        .subscribe(baseResult -> {
                            ToastUtils.show("已提醒买家，在收到手续后解冻诚意金");
                        }));
            }
        });
    }

    /**
     * Asks for confirmation first. Only the positive choice sends the cancel request, and on
     * success it shows a toast and reloads so the buttons match the new status.
     */
    private CardBtnView.ButtonItem createCancelServiceButton() {
        return new CardBtnView.ButtonItem("撤销客服申请", 0, v -> {

            DialogUtils.showConfirm(SeekOrderDetailActivity.this, null, "是否需要撤销当前的客服申请？", (dialog, which) -> {
                RefundDetailRequest request = new RefundDetailRequest();
                request.orderNo = orderNo;

                Subscription subscription = OrderApiService.getInstance()
                        .cancelServiceApply(request)
                        .compose(RequestTransformer.create(this, new RequestCallback2()))
                        .subscribe(baseResult -> {
                            ToastUtils.show("撤销成功");

                            loadDetail();
                        });

                subscriptions.add(subscription);

            }, null);

        });
    }

    private CardBtnView.ButtonItem createRefundDetailButton() {
        return new CardBtnView.ButtonItem("退款处理中", 0, v -> {

            Map<String, String> map = new HashMap<>();
            map.put("id", orderNo);
            onEvent("ensure_detail_refund_detail_click", map);

            startActivity(RefundDetailActivity.createIntent(this, orderNo));

        });
    }
}
