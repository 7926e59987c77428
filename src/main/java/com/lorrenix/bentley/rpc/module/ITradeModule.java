package com.lorrenix.bentley.rpc.module;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.rpc.IntentProvider;
import com.lorrenix.bentley.rpc.Module;

public interface ITradeModule extends Module, IntentProvider {
  void openBuyerGuarantee(Context context);

  void openGarageSecondOrder(Context context, long productId, String cityName, int purchaseWay, String purchaseName);

  void openEnsureOrderCreate(Context context, long carId);

  /**
   * The seek id comes before the quote id. Both are long, so swapped arguments still compile.
   */
  void openEnsureOrderCreateForQuote(Context context, long seekId, long quoteId);

  void openEnsureOrderDetail(Context context, String orderNo);

  void openOrderList(Context context, boolean isBuyer);

  void openGroupCreate(Context context, long productId);

  void openEnsureOrderDetailV2(Context context, String orderNo);

  void openCustomerDealDetail(Context context, String orderNo);

  Intent getSeekOrderDetailIntent(Context context, String orderNo);

  /**
   * These four take an order number, while the open methods above mostly take numeric ids.
   */
  void openRefundDetail(Context context, String orderNo);

  void openGroupDetail(Context context, String orderNo);

  void openGarageSecondDetail(Context context, String orderNo);

  void openGarageSecondDetailV2(Context context, String orderNo);
}
