/*
 * Shows the detail of one deposit-guarantee order and offers the actions that fit its status.
 * newIntent puts the order number and view type into the intent, and initArgs reads them back.
 * Each onResume and onRefresh calls loadDetail, whose success path passes the response to
 * showDetail, which fills the car, contact, extra-info, price, remark and picture sections and
 * then calls updateStatus. orderViewType starts from the intent, is overwritten by the server's
 * viewType, and is later read by updateStatus and the cancel action. The contact phone reaches
 * callSeller through the name view's tag, and the action buttons all route through onActionClick.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.photo.adapter.PhotoAdapter;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcClient;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.request.OrderDetailRequest;
import com.lorrenix.bentley.trade.view.OrderStatusItem;
import com.lorrenix.bentley.trade.view.dialog.TakeCarDialog;
import com.lorrenix.bentley.util.AmountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 定金履约单详情页
 */
public class EnsureOrderDetailActivity extends AbsActivity {

    /**
     * 订单类型：1为买家，2为卖家
     */
    public static Intent newIntent(Context context, String orderNo, Integer orderViewType) {
        // The extra keys must match the ones initArgs reads; if no view type is stored there,
        // initArgs falls back to 1.
        Intent intent = new Intent(context, EnsureOrderDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("order_view_type", orderViewType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_ensure_order_detail;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // Views are looked up first because the listeners and every later show method write
        // through these fields. initArgs must set orderNo before loadDetail runs, since the
        // request is built from it.
        bindViews();
        bindClickListeners();
        initArgs();
    }


    /**
     * 绑定view
     */
    private void bindViews() {
        stepOrder = findView(R.id.step_order);
        stepPay = findView(R.id.step_pay);
        stepTake = findView(R.id.step_take);
        stepSuccess = findView(R.id.step_success);
        statusText = findView(R.id.status_text);

        carName = findView(R.id.carName);
        carColor = findView(R.id.carColor);
        carConfig = findView(R.id.carConfig);

        sellerText = findView(R.id.seller_text);
        saleIcon = findView(R.id.sale_icon);
        saleName = findView(R.id.sale_name);
        saleAddress = findView(R.id.sale_address);
        saleTagsLayout = findView(R.id.sale_tags_ll);
        sallerTagsLayout = findView(R.id.saller_tags_ll);

        transactionPrice = findView(R.id.transaction_price);
        earnestPrice = findView(R.id.eamest_price);

        remarkText = findView(R.id.edit_remark);
        remarkArea = findView(R.id.remark_area);

        picNumberText = findView(R.id.pic_number);
        picArea = findView(R.id.pic_area);
        picRecycler = findView(R.id.recycler_pic);


        payMoneyArea = findView(R.id.pay_money_area);
        takeCarArea = findView(R.id.take_car_area);
        refundingButton = findView(R.id.btn_refunding);
        timesText = findView(R.id.tv_times);
        statusArea = findView(R.id.status_area);

        saleNameView = findView(R.id.view_saleName);
        cropNameView = findView(R.id.view_cropName);
    }

    private void bindClickListeners() {
        // The contact row dials the other party, and all five action buttons share one handler
        // that branches on the view id.
        findView(R.id.sale_layout).setOnClickListener(view -> callSeller());
        findView(R.id.btn_settle).setOnClickListener(view -> onActionClick(view));
        findView(R.id.btn_cancel).setOnClickListener(view -> onActionClick(view));
        findView(R.id.btn_apply_refund).setOnClickListener(view -> onActionClick(view));
        findView(R.id.btn_take_car).setOnClickListener(view -> onActionClick(view));
        findView(R.id.btn_refunding).setOnClickListener(view -> onActionClick(view));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume lets the page pick up status changes made on the pay, cancel
        // or refund screens that onActionClick opens.
        loadDetail();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        loadDetail();
    }

    /**
     * 初始化数据
     */
    private void initArgs() {
        // The back button calls the superclass's onBackPressed directly rather than this class's
        // own back handling.
        initTitle("定金担保详情", v -> EnsureOrderDetailActivity.super.onBackPressed());

        orderNo = getIntent().getStringExtra("order_no");
        // A missing extra defaults to 1, the buyer view.
        orderViewType = getIntent().getIntExtra("order_view_type", 1);

        Map<String, String> results = new HashMap<>();
        // The order number is passed as the page parameter under the key "id".
        results.put("id", orderNo);
        setPageParams(results);

    }

    /**
     * 显示车的图片
     */
    private void showPics(ArrayList<String> picList) {
        // Pictures scroll horizontally, and each load sets a new adapter holding the given list.
        picRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        PhotoAdapter adapter = new PhotoAdapter(this);
        adapter.setData(picList);

        picRecycler.setAdapter(adapter);
    }

    private void loadDetail() {

        // Loading is shown first. A refused response shows its message and a transport error shows
        // the error view, while success swaps in the content before filling it.
        showLoading();

        OrderDetailRequest request = new OrderDetailRequest();
        request.orderNo = orderNo;

        addSubscription(OrderApiService.getInstance().getEnsureOrderDetail(request)
                .compose(RequestTransformer.create(this, new RequestCallback() {
                    @Override
                    public void onRefused(String statusCode, String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorView();
                    }
                }))
                .subscribe(result -> {

                    showContent();
                    showDetail(result.data);
                }));
    }

    /**
     * 显示订单详情
     *
     * @param result 订单详情
     */
    private void showDetail(EnsureOrderDetail result) {

        statusText.setText(result.statusDesc);

        // The server's view type replaces the one from the intent. 1 labels the contact block as
        // seller information, and any other value labels it as buyer information.
        orderViewType = result.viewType;
        if (orderViewType == 1) {
            sellerText.setText("卖家信息");
        } else {
            sellerText.setText("买家信息");
        }

        // The car and contact sections are filled only when present; otherwise they keep whatever
        // the layout or an earlier load left there.
        if (result.carInfo != null) {
            showCar(result.carInfo);
        }

        if (result.contactInfo != null) {
            showSeller(result.contactInfo);
        }

        // Extra info is built from every key in result.extraInfo and shown in the times text view.
        showExtraInfo(result);


        transactionPrice.setText(result.transactionPrice);
        earnestPrice.setText(result.earnestPrice);

        // An empty remark hides the whole remark area instead of showing a blank field.
        if (!TextUtils.isEmpty(result.remark)) {
            remarkText.setText(result.remark);
        } else {
            remarkArea.setVisibility(View.GONE);
        }

        // The picture area is filled only when the list has at least one entry; a null or empty
        // list hides it.
        if (result.pics != null && result.pics.size() > 0) {
            showPics((ArrayList<String>) result.pics);
        } else {
            picArea.setVisibility(View.GONE);
        }

        // Status is applied last so the buyer-only action areas follow the viewType just read from
        // the server.
        updateStatus(result.status);
    }

    private void showExtraInfo(EnsureOrderDetail result) {

        // Each entry becomes "key: value" plus a newline, in the key set's iteration order, and
        // the last newline is then cut. For example, {A=1, B=2} builds "A: 1\nB: 2\n", which is 10
        // characters, and substring(0, 9) leaves "A: 1\nB: 2". An empty map leaves temp empty, and
        // the view is hidden.
        String temp = "";

        Map<String, String> extraInfo = result.extraInfo;
        Set<String> keys = extraInfo.keySet();

        for (String key : keys) {
            temp += key + ": ";
            temp += extraInfo.get(key) + "\n";
        }

        if (!TextUtils.isEmpty(temp)) {
            int length = temp.length();
            temp = temp.substring(0, length - 1);

            timesText.setText(temp);
            timesText.setVisibility(View.VISIBLE);
        } else {
            timesText.setVisibility(View.GONE);
        }

    }

    /**
     * The name and phone are joined with a single space, and the phone is also kept as the name
     * view's tag for callSeller.
     */
    private void showSeller(EnsureOrderDetail.ContactInfo info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.name)) {
                if (!TextUtils.isEmpty(info.phone)) {
                    saleName.setText(info.name + " " + info.phone);
                } else {
                    saleName.setText(info.name);
                }
                // The phone is stored as the tag even when it is empty, so callSeller then shows
                // its no-contact message. When the name is empty, the tag is not updated.
                saleName.setTag(info.phone);
                saleNameView.setVisibility(View.VISIBLE);
            } else {
                saleNameView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.address)) {
                saleAddress.setText(info.address);
                cropNameView.setVisibility(View.VISIBLE);
            } else {
                cropNameView.setVisibility(View.GONE);
            }


            // The avatar and the two tag rows are loaded only when they have data; otherwise the
            // views keep their previous content.
            if (!TextUtils.isEmpty(info.avatar)) {
                ImageLoader.loadAvatar(this, info.avatar, R.drawable.default_avatar, saleIcon);
            }
            if (info.tags != null && info.tags.size() > 0) {
                showTagImages(saleTagsLayout, info.tags);
            }

            if (info.companyTags != null && info.companyTags.size() > 0) {
                showTagImages(sallerTagsLayout, info.companyTags);
            }

        }
    }

    private void showCar(EnsureOrderDetail.CarInfo car) {

        // An empty car name leaves the text view unchanged, while an empty colour text hides the
        // colour view.
        if (!TextUtils.isEmpty(car.carName)) {
            carName.setText(car.carName);
        }

        String carColorName = car.getColorText();
        if (!TextUtils.isEmpty(carColorName)) {
            carColor.setText(carColorName);
            carColor.setVisibility(View.VISIBLE);
        } else {
            carColor.setVisibility(View.GONE);
        }

        // This local variable shadows the carConfig field, so the field is reached through
        // EnsureOrderDetailActivity.this.
        String carConfig = car.getConfigText();
        if (!TextUtils.isEmpty(carConfig)) {
            EnsureOrderDetailActivity.this.carConfig.setText(carConfig);
        } else {
            EnsureOrderDetailActivity.this.carConfig.setVisibility(View.VISIBLE);
            EnsureOrderDetailActivity.this.carConfig.setVisibility(View.GONE);
        }

    }

    private void showTagImages(LinearLayout layout, List<String> urls) {
        // The layout is cleared first because showDetail runs on every resume, and appending again
        // would duplicate the icons.
        layout.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            ImageView imgView = new ImageView(this);
            // Each URL gets a 15dp square image with a 2.5dp left margin, and bg_grey is shown
            // until the image loads.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(15.0f), DensityUtil.dp2px(15.0f));
            params.leftMargin = DensityUtil.dp2px(2.5f);

            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(imgView, params);

            ImageLoader.loadImage(this, urls.get(i), R.color.bg_grey, imgView);

        }

    }

    /**
     * 根据状态修改订单样式
     */
    private void updateStatus(int status) {
        // Status 1 awaits payment, 2 awaits pick-up, 3 marks success as current, 4 greys out the
        // status text and hides the step row, and 5 shows the refunding button with pick-up as
        // current. The pay and take-car areas are shown only when orderViewType is 1. Any other
        // status changes nothing.
        switch (status) {
            case 1:
                if (orderViewType == 1) {
                    payMoneyArea.setVisibility(View.VISIBLE);
                }

                stepOrder.setFirstDone();
                stepPay.setCurrent();
                break;

            case 2:
                if (orderViewType == 1) {
                    takeCarArea.setVisibility(View.VISIBLE);
                }

                // This hides a pay area that an earlier load of this same page made visible when
                // the order was still at status 1.
                if (payMoneyArea.getVisibility() == View.VISIBLE) {
                    payMoneyArea.setVisibility(View.GONE);
                }

                stepOrder.setFirstDone();
                stepPay.setDone();
                stepTake.setCurrent();
                break;

            case 3:
                if (takeCarArea.getVisibility() == View.VISIBLE) {
                    takeCarArea.setVisibility(View.GONE);
                }

                stepOrder.setFirstDone();
                stepPay.setDone();
                stepTake.setDone();
                stepSuccess.setCurrent();
                break;

            case 4:
                if (payMoneyArea.getVisibility() == View.VISIBLE) {
                    payMoneyArea.setVisibility(View.GONE);
                }
                statusText.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_AFAFAF));
                statusText.setTextColor(Color.WHITE);

                statusArea.setVisibility(View.GONE);
                break;


            case 5:
                // Case 5 has no break and continues into default, which only breaks.
                takeCarArea.setVisibility(View.GONE);
                refundingButton.setVisibility(View.VISIBLE);

                stepOrder.setFirstDone();
                stepPay.setDone();
                stepTake.setCurrent();

            default:
                break;
        }
    }

    /**
     * 调用卖家电话
     */
    private void callSeller() {

        trackEvent("ensure_detail_call_phone_click");

        // The phone is the tag stored on the name view by showSeller; when it is empty the user
        // is told no contact is available.
        String phone = (String) saleName.getTag();
        // The phone comes from the tag that showSeller set; it is null if no contact has been
        // shown yet.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("该用户没有联系方式");
        } else {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call itself.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    /**
     * 按钮点击事件
     *
     * @param view 跳转到相应的页面
     */
    private void onActionClick(View view) {

        // Branches by view id; any id not matched here, which is only the refunding button among
        // the bound listeners, opens the refund details.
        if (view.getId() == R.id.btn_settle) {

            trackEvent("ensure_detail_pay_click");

            try {
                // The payment module is resolved at run time, and if it is not assembled, its
                // description is shown as a toast.
                RpcClient.getPayService().settle(this, orderNo);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
                ToastUtils.show(e.getDescription());
            }

        } else if (view.getId() == R.id.btn_cancel) {

            trackEvent("ensure_detail_cancle_click");
            startActivity(CancelOrderActivity.newIntent(this, orderNo, orderViewType));
        } else if (view.getId() == R.id.btn_apply_refund) {

            trackEvent("ensure_detail_refund_click");

            Intent intent = new Intent(EnsureOrderDetailActivity.this, LaunchRefundActivity.class);
            intent.putExtra("order_no", orderNo);
            // The refund amount is parsed from the earnest price text that showDetail displayed,
            // so it reflects the last successful load.
            intent.putExtra("order_amount", AmountUtils.parse(earnestPrice.getText().toString()));
            startActivity(intent);
        } else if (view.getId() == R.id.btn_take_car) {

            trackEvent("ensure_detail_take_car_click");

            // The dialog's callback reloads the detail so the page moves on once the car is taken.
            TakeCarDialog dialog = new TakeCarDialog(this, orderNo, () -> loadDetail(), true);
            dialog.show();
        } else {
            trackEvent("ensure_detail_refund_detail_click");

            Intent intent = new Intent(EnsureOrderDetailActivity.this, RefundDetailActivity.class);
            intent.putExtra("order_no", orderNo);
            startActivity(intent);
        }

    }

    /**
     * These view fields are assigned in bindViews and written by the show and status methods.
     */
    TextView remarkText;
    LinearLayout remarkArea;

    TextView picNumberText;
    LinearLayout picArea;
    RecyclerView picRecycler;

    TextView refundingButton;
    TextView timesText;

    LinearLayout statusArea;

    LinearLayout payMoneyArea;
    LinearLayout takeCarArea;

    OrderStatusItem stepOrder;
    OrderStatusItem stepPay;
    OrderStatusItem stepTake;
    OrderStatusItem stepSuccess;

    TextView statusText;

    TextView carName;
    TextView carColor;
    TextView carConfig;

    TextView sellerText;

    ImageView saleIcon;
    TextView saleName;
    TextView saleAddress;
    LinearLayout saleTagsLayout;
    LinearLayout sallerTagsLayout;

    TextView transactionPrice;
    TextView earnestPrice;

    // 昵称View
    View saleNameView;

    // 地址View
    View cropNameView;

    /**
     * orderNo is set once in initArgs, while orderViewType is updated on every successful load.
     */
    private String orderNo;
    private int orderViewType;


}
