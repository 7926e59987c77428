package com.lorrenix.bentley.rpc.module;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.rpc.IntentProvider;
import com.lorrenix.bentley.rpc.Module;

public interface ITradeModule extends Module, IntentProvider {
  void openTrade(Context context);

  void startTrade(Context context, long brandId, String seriesId, int sourceCategory, String sourceCode);

  void openTradeDetail(Context context, long tradeId);

  /**
   * Type comes before id. Both are long, so swapped arguments still compile.
   */
  void openTradeByIds(Context context, long tradeType, long tradeId);

  void openTradeUrl(Context context, String tradeUrl);

  void openTradeFlag(Context context, boolean useTab);

  void openTradeOrder(Context context, long tradeId);

  void openTradeNo(Context context, String tradeNo);

  void payTrade(Context context, String tradeNo);

  Intent getTradeIntent(Context context, String orderKey);

  /**
   * These four act on a trade number, while the open methods above mostly take numeric ids.
   */
  void confirmTrade(Context context, String tradeNo);

  void cancelTrade(Context context, String tradeNo);

  void refundTrade(Context context, String tradeNo);

  void closeTrade(Context context, String tradeNo);
}
