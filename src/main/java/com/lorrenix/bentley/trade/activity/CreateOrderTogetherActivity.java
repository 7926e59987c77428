/*
 * Builds the group-purchase order screen. onInit binds the views, then setupToolbar wires the
 * listeners, marks the order step as current and calls loadData, which fetches the good's detail
 * by the "good_id" extra. The reply sets goodId, isShare, the unit price, the stepper limits, the
 * car info and the agreement text. For share goods, isShare switches the unit word to shares, the
 * order type from 3 to 7 and the colour row to attributes. Ticking the agreement box enables
 * publishing, which sends goodId, orderType, purchaseCount and the remark, then opens the created
 * order through the RPC order service and finishes.
 */
package com.lorrenix.bentley.trade.activity;

import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.ClearButtonBinder;
import com.lorrenix.bentley.basic.module.util.SpanBuilder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsTracker;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.BrowserLauncher;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcClient;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.domian.GoodDetail;
import com.lorrenix.bentley.trade.entry.request.CreateOrderRequest;
import com.lorrenix.bentley.trade.entry.request.GoodDetailRequest;
import com.lorrenix.bentley.trade.view.CountStepperView;
import com.lorrenix.bentley.trade.view.OrderStatusItem;
import com.lorrenix.bentley.util.AmountUtils;

import java.util.Map;

import rx.Subscription;

public class CreateOrderTogetherActivity extends AbsActivity {

  OrderStatusItem stepOrder;
  OrderStatusItem stepPay;
  TextView unitPrice;
  CountStepperView countStepper;
  private TextView priceTips;
  TextView carName;
  TextView carColor;
  TextView carConfig;
  TextView transactionPrice;
  EditText remarkEdit;
  CheckBox agreeCheckBox;

  TextView publishButton;
  ImageView deleteIcon;
  private TextView yuanUnit;
  private TextView agreementText;

  /**
   * Set from the detail reply's id; stays 0 until the detail has loaded, and submitOrder sends it
   * as it is.
   */
  private long goodId;
  /**
   * Read by the count listener, bindCountLimits, bindProtocol and submitOrder, so bindDetail sets
   * it before calling any of the bind steps.
   */
  private boolean isShare;
  /**
   * Changed only by the stepper's count listener, so it stays 0 until the user moves the stepper;
   * submitOrder sends it as the order count.
   */
  private int purchaseCount;
  /**
   * Price as returned by AmountUtils.parse; it keeps its earlier value (0 on first load) when
   * parsing gives null.
   */
  private long unitPriceValue;
  /**
   * Order type sent on submit: 3 by default, switched to 7 by bindProtocol for share goods.
   */
  private int orderType = 3;

  @Override
  protected int getLayoutId() {
    return R.layout.trade_activity_create_order_together;
  }

  @Override
  protected void onInit(Bundle bundle) {
    super.onInit(bundle);
    // Views must be bound before setupToolbar, which reads stepOrder, remarkEdit and countStepper
    // and calls bindListeners.
    bindViews();
    setupToolbar();
  }

  private void setupToolbar() {
    initToolbar("惠拼车下单", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CreateOrderTogetherActivity.this.onBackPressed();
      }
    });
    setMenuTextColor(R.color.black);
    bindListeners();
    setRightMenu(R.string.trade_order_create_right, new View.OnClickListener() {
      @Override public void onClick(View view) {
        BrowserLauncher.open(CreateOrderTogetherActivity.this, "https://b.tradeportal.example/sellCar/show.htm?pathName=tuanIntro");
      }
    });
    stepOrder.setCurrent();
    // 留言
    ClearButtonBinder.bind(this, remarkEdit, deleteIcon);

    // The detail request starts only after every view and listener is wired, so the reply can bind
    // straight into them.
    loadData();
  }

  private void bindViews() {
    stepOrder = (OrderStatusItem) findView(R.id.step_order);
    stepPay = (OrderStatusItem) findView(R.id.step_pay);
    unitPrice = (TextView) findView(R.id.unit_price);
    countStepper = (CountStepperView) findView(R.id.view_stepper_count);
    priceTips = (TextView) findView(R.id.price_tips);
    carName = (TextView) findView(R.id.carName);
    carColor = (TextView) findView(R.id.carColor);
    carConfig = (TextView) findView(R.id.carConfig);
    transactionPrice = (TextView) findView(R.id.transaction_price);
    remarkEdit = (EditText) findView(R.id.edit_remark);
    agreeCheckBox = (CheckBox) findView(R.id.checkbox);
    publishButton = (TextView) findView(R.id.btn_publish);
    deleteIcon = (ImageView) findView(R.id.iv_delete);
    yuanUnit = (TextView) findView(R.id.yuan_unit);
    agreementText = (TextView) findView(R.id.agreement);
    // Without LinkMovementMethod the ClickableSpans set in bindProtocol would not react to taps.
    agreementText.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void bindListeners() {
    // 同意协议
    findView(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Runs after the click has toggled the box, so isChecked already holds the new state.
        updateButtonState();
      }
    });

    // 发布订单
    findView(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // 发布
        submitOrder();
      }
    });

    // 购买数量
    countStepper.setOnCountChangeListener(curCount -> {
      purchaseCount = curCount;
      // For share goods the total is not recomputed here; bindProtocol shows one unit price
      // instead. Otherwise, for example, count 2 and unitPriceValue 150000 format 300000; the int
      // count is widened to long before multiplying.
      if (!isShare) {
        transactionPrice.setText(AmountUtils.format(Long.valueOf(purchaseCount * unitPriceValue)));
      }
    });
  }

  @Override
  protected void loadData() {
    loadGoodDetail();
  }

  private void updateButtonState() {
    // check the button
    if (agreeCheckBox.isChecked()) {
      // Publishing is possible exactly while the agreement box is checked.
      publishButton.setEnabled(true);
    } else {
      publishButton.setEnabled(false);
    }
  }

  /*
       * 加载商品详情
       */
  private void loadGoodDetail() {
    showLoading();

    GoodDetailRequest request = new GoodDetailRequest();
    // Falls back to 0 when the extra is missing.
    request.goodId = getIntent().getLongExtra("good_id", 0L);
    Subscription subscription = OrderApiService.getInstance()
        .getGoodDetail(request)
        .compose(RequestTransformer.forReply(this, new RequestCallback() {
          @Override public void onFail(String code, String message) {
            // Failures show an error or network-error state in place of the content; only success
            // reaches bindDetail.
            showError(message);
          }

          @Override public void onError(Throwable throwable) {
            showNetworkError();
          }
        }))
        .subscribe(reply -> {
          showContent();
          bindDetail(reply.data);
        });
    subscriptions.add(subscription);
  }

  private void bindDetail(GoodDetail detail) {
    goodId = detail.id;
    isShare = detail.isShare();
    // bindProtocol runs last on purpose: its share price text replaces the priceText set by
    // bindCountLimits, and its attribute text replaces the colour text set by bindCarInfo.
    bindCountLimits(detail);
    bindCarInfo(detail);
    bindProtocol(detail);
  }

  private void bindCountLimits(GoodDetail detail) {
    // 价格
    unitPrice.setText(detail.priceText);
    Long priceTemp = AmountUtils.parse(detail.price);
    if (priceTemp != null) {
      unitPriceValue = priceTemp;
    }
    // 单位
    String unit = isShare ? "股" : "辆";
    // 起拼辆数 最小
    int minCount = detail.minCount;
    // With minCount 2 and a non-share good, the message reads that a single purchase cannot be
    // below 2 vehicles.
    countStepper.setMinCount(minCount,
        String.format("当前单次购买数量不能低于%s%s", String.valueOf(minCount), unit));
    // 拼单上限 最大
    int maxCount = detail.maxCount;
    countStepper.setMaxCount(maxCount,
        String.format("当前商品购买数量不能超过%s%s", String.valueOf(maxCount), unit));
  }

  private void bindCarInfo(GoodDetail detail) {
    // 商品信息
    if (!TextUtils.isEmpty(detail.name)) {
      carName.setText(detail.name); // 标题
    }
    // 放颜色
    StringBuilder sb = new StringBuilder();
    // Joins the colours with " | ", for example two colours A and B give "A | B". An empty list
    // gives an empty string, which hides the colour row.
    for (int i = 0; i < detail.colors.size(); i++) {
      if (i != detail.colors.size() - 1) {
        sb.append(detail.colors.get(i)).append(" | ");
      } else {
        sb.append(detail.colors.get(i));
      }
    }
    String colorText = sb.toString();
    if (!TextUtils.isEmpty(colorText)) {
      carColor.setText(colorText);
      carColor.setVisibility(View.VISIBLE);
    } else {
      carColor.setVisibility(View.GONE);
    }
  }

  private void bindProtocol(GoodDetail detail) {
    // 协议
    if (isShare) {
      unitPrice.setText(detail.sharePriceText);
      yuanUnit.setVisibility(View.GONE);
      priceTips.setVisibility(View.GONE);
      countStepper.setUnit("股");
      // The count listener skips share goods, so the total shown stays one unit price whatever
      // count is chosen.
      transactionPrice.setText(AmountUtils.format(Long.valueOf(unitPriceValue)));

      SpannableStringBuilder spannableString = SpanBuilder.of("我已阅读并同意").append("《易达订购活动服务协议》")
          .setSpan(createLinkSpan("https://b.tradeportal.example/sellCar/show.htm?pathName=zcprotocol"))
          .build();
      agreementText.setText(spannableString);

      // Makes the order created by submitOrder a share order.
      orderType = 7;

      Map<String, String> attrMap = detail.attributes;
      // The colour row is reused for attributes and is hidden when the map is null or empty.
      if (attrMap == null || attrMap.size() == 0) {
        carColor.setVisibility(View.GONE);
      } else {
        StringBuilder attr = new StringBuilder();
        for (Map.Entry<String, String> entry : attrMap.entrySet()) {
          // The first entry is written without a leading newline because attr is still empty;
          // later entries each go on a new line as "key: value", in the map's iteration order.
          if (!TextUtils.isEmpty(attr.toString())) {
            attr.append("\n");
          }
          attr.append(entry.getKey()).append(": ").append(entry.getValue());
        }
        carColor.setText(attr.toString());
      }
    } else {
      SpannableStringBuilder spannableString = SpanBuilder.of("我已阅读并同意")
          .append("《易达惠拼车交易服务协议》")
          .setSpan(createLinkSpan("https://b.tradeportal.example/sellCar/show.htm?pathName=tuanProtocol"))
          .append("以及")
          .append("《委托代收代付款服务协议》")
          .setSpan(createLinkSpan("https://b.tradeportal.example/sellCar/show.htm?pathName=protocol"))
          .build();
      agreementText.setText(spannableString);
    }
  }

  // 发送拼单
  private void submitOrder() {
    CreateOrderRequest request = new CreateOrderRequest();
    request.userId = UserSession.getInstance().getUserId();
    request.goodId = goodId;
    request.orderType = orderType;
    request.count = purchaseCount;

    String remark = remarkEdit.getText().toString();
    // An empty remark leaves request.remark unset.
    if (!TextUtils.isEmpty(remark)) {
      request.remark = remark;
    }

    showProgressDialog();

    Subscription subscription = OrderApiService.getInstance()
        .createOrder(request)
        .compose(RequestTransformer.forReply(CreateOrderTogetherActivity.this, dialogCallback()))
        .subscribe(reply -> {
          dismissProgressDialog();

          if (isShare) {
            AnalyticsTracker.track("lorrenix_grobuyorder_bottom_confirmorder_click");
          }

          try {
            RpcClient.getOrderService().openOrder(CreateOrderTogetherActivity.this, reply.data);
          } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getTip());
          }

          finish();
        });

    subscriptions.add(subscription);
  }

  /**
   * Each link opens its URL through BrowserLauncher and is drawn orange without an underline.
   */
  public ClickableSpan createLinkSpan(final String url) {
    return new ClickableSpan() {
      @Override public void onClick(View widget) {
        BrowserLauncher.open(CreateOrderTogetherActivity.this, url);
      }

      @Override public void updateDrawState(TextPaint ds) {
        ds.setColor(ActivityCompat.getColor(CreateOrderTogetherActivity.this, R.color.orange_FF9933));
        ds.setUnderlineText(false);
      }
    };
  }
}
