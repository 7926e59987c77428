/*
 * Shows how customer service handled a refund for the order in the "order_no" extra. An optional
 * "event_time" extra goes into the same request. onInit binds the views, sets up the two lists and
 * loads the detail. A null reply shows the empty state. Otherwise bindDetail fills the status,
 * car, applicant and refund sections, and each section helper does nothing when its part is null.
 * The applicant phone is kept in telNumber for the dial action, and the order detail button opens
 * EnsureOrderDetail2Activity with the same order number.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.request.RefundDetailRequest;
import com.lorrenix.bentley.photo.adapter.PhotoAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.RefundResultAdapter;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.domian.OrderDetailWrapper;
import com.lorrenix.bentley.trade.entry.domian.RefundDetail;

import rx.Subscription;

public class CustomerDealDetailActivity extends AbsActivity {

  TextView dealStatus;
  TextView carName;
  TextView carColorOrNo;
  TextView applyerTel;
  ImageView callPhoneIcon;
  TextView refundAmount;
  TextView applyExplain;
  RecyclerView picsView;
  RecyclerView resultView;
  View applyPicView;
  View applyExplainView;
  TextView timestamp;

  /**
   * Starts empty so that callPhone shows the no-contact toast until an applicant with a phone is
   * bound; bindApplyer turns a null phone into "" so the length check never meets null.
   */
  private String telNumber = "";
  private String orderNo;

  private void callPhone() {
    if (this.telNumber.length() == 0) {
      ToastUtils.show("暂无联系方式");
      return;
    }
    // ACTION_DIAL only fills in the dialer with the number; the user still has to place the call.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  @Override protected void onInit(Bundle savedInstanceState) {
    super.onInit(savedInstanceState);

    orderNo = getIntent().getStringExtra("order_no");

    setToolbarTitle("客服处理详情");

    bindViews();
    initRecyclerViews();
    loadDetail();
  }

  private void bindViews() {
    dealStatus = (TextView) findView(R.id.tv_dealStatus);
    carName = (TextView) findView(R.id.tv_carName);
    carColorOrNo = (TextView) findView(R.id.tv_carColorOrNo);
    applyerTel = (TextView) findView(R.id.tv_applyerAndOrTel);
    callPhoneIcon = (ImageView) findView(R.id.iv_callPhone);
    refundAmount = (TextView) findView(R.id.tv_refund_amount);
    applyExplain = (TextView) findView(R.id.tv_apply_explain);
    picsView = (RecyclerView) findView(R.id.view_pics);
    resultView = (RecyclerView) findView(R.id.view_result);
    applyPicView = findView(R.id.view_apply_pic);
    applyExplainView = findView(R.id.view_apply_explain);
    timestamp = (TextView) findView(R.id.tv_timestamp);

    findView(R.id.view_callPhone).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        CustomerDealDetailActivity.this.callPhone();
      }
    });

    findView(R.id.btn_orderDetail).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startActivity(EnsureOrderDetail2Activity.newIntent(CustomerDealDetailActivity.this, orderNo));
      }
    });
  }

  private void initRecyclerViews() {
    // The results list uses the layout manager from the base class, while the photo strip scrolls
    // horizontally. Nested scrolling is turned off on both lists so they move with the surrounding
    // page.
    resultView.setLayoutManager(createLayoutManager());

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    picsView.setLayoutManager(layoutManager);
    picsView.setNestedScrollingEnabled(false);
    resultView.setNestedScrollingEnabled(false);
  }

  /**
   * 加载详情
   */
  private void loadDetail() {
    showLoading();

    RefundDetailRequest request = new RefundDetailRequest();
    request.orderNo = orderNo;
    // Null when the screen was opened through the one-argument start.
    request.eventTime = getIntent().getStringExtra("event_time");

    Subscription subscription = OrderApiService.getInstance()
        .getRefundDetail(request)
        .compose(RequestTransformer.forData(this, pageCallback()))
        .subscribe(refundDetail -> {
          if(refundDetail == null) {
            showEmpty();
          } else {
            showContent();
            bindDetail(refundDetail);
          }
        });

    subscriptions.add(subscription);
  }

  /**
   * 绑定详情
   */
  public void bindDetail(RefundDetail detail) {
    // 处理状态
    bindDealStatus(detail);

    // 汽车信息
    bindCarInfo(detail.carInfo);

    // 申请人信息
    bindApplyer(detail);

    // 退款信息
    bindRefundInfo(detail.refundInfo);
  }

  /**
   * 绑定处理状态
   */
  private void bindDealStatus(RefundDetail detail) {
    dealStatus.setText(detail.getStatusText());
  }

  /**
   * 绑定汽车信息
   */
  public void bindCarInfo(OrderDetailWrapper.SaleInfo carInfo) {
    // A null carInfo leaves the car name and colour views as they were.
    if (carInfo != null) {
      carName.setText(carInfo.carName);
      carColorOrNo.setText(carInfo.getColorOrNo());
    }
  }

  /**
   * 绑定申请人信息
   */
  public void bindApplyer(RefundDetail detail) {
    if (detail.applicant != null) {
      // Keeps the phone for callPhone, mapping null to "" so callPhone's length check stays valid.
      telNumber = detail.applicant.phone == null ? "" : detail.applicant.phone;
      applyerTel.setText(detail.applicant.info);
    }
  }

  /**
   * 绑定退款信息
   */
  public void bindRefundInfo(RefundDetail.RefundInfo result) {
    if (result != null) {
      // 退款金额
      refundAmount.setText(result.getAmountText());

      // 申请说明
      if (TextUtils.isEmpty(result.explain)) {
        applyExplainView.setVisibility(View.GONE);
      } else {
        applyExplainView.setVisibility(View.VISIBLE);
        applyExplain.setText(result.explain);
      }

      // 申请图片
      if (result.pictures == null || result.pictures.size() == 0) {
        applyPicView.setVisibility(View.GONE);
      } else {
        applyPicView.setVisibility(View.VISIBLE);
        // A new adapter is built on each bind, so a reload replaces the old pictures instead of
        // adding to them.
        PhotoAdapter adapter = new PhotoAdapter(this);
        adapter.setData(result.pictures);
        picsView.setAdapter(adapter);
      }

      // 处理结果
      if (result.results == null) {
        resultView.setVisibility(View.GONE);
      } else {
        resultView.setVisibility(View.VISIBLE);
        RefundResultAdapter adapter = new RefundResultAdapter(this);
        adapter.setData(result.results);
        resultView.setAdapter(adapter);
      }

      // 时间
      timestamp.setText(result.getTimeText());
    }

  }

  /**
   * Reloads the detail whenever the base class calls loadData; onInit calls loadDetail directly
   * for the first load.
   */
  @Override protected void loadData() {
    super.loadData();
    loadDetail();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.trade_activity_customer_deal_detail;
  }


  /**
   * Opens the screen without an event time, so the request goes out with a null eventTime.
   */
  public static void start (Context context, String orderNo){
    Intent intent = new Intent(context,CustomerDealDetailActivity.class);
    intent.putExtra("order_no", orderNo);
    context.startActivity(intent);
  }

  public static void start(Context context, String orderNo, String eventTime){
    Intent intent = new Intent(context, CustomerDealDetailActivity.class);
    intent.putExtra("order_no", orderNo);
    intent.putExtra("event_time", eventTime);
    context.startActivity(intent);
  }

}
