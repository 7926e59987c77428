/*
 * Contract for the source feature. It hands out the source Fragment and opens source, SKU, series,
 * model and seller screens from a Context. It also offers view helpers that work on a supplied
 * TextView or View. Results come back through rx callbacks, returned Intents, or a Fragment plus a
 * request code.
 */
package com.lorrenix.bentley.rpc.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.entry.domain.model.ValueOption;
import com.lorrenix.bentley.entry.request.EstimateRequest;
import com.lorrenix.bentley.rpc.Module;

import rx.functions.Action2;

import java.util.List;

public interface ISourceModule extends Module {
  int getQuoteLocationShowType();

  Fragment getSourceFragment();

  void openSourcePublish(Context context);

  void openSkuList(Context context, String keyword);

  void openModelDetail(Context context, Long modelId);

  void openSourceManager(Context context);

  void openSubscribeManager(Context context);

  void openSubscribeMessage(Context context);

  void openSellerSearch(Context context);

  /**
   * Returns the Intent instead of starting it, so the caller chooses how to launch it.
   */
  android.content.Intent getCarAreaSettingIntent(Context context);

  /**
   * Needs an Activity rather than a plain Context, and takes the estimate request along with the
   * phone number.
   */
  void dialAndSaveClue(Activity activity, String phone, EstimateRequest estimateRequest);

  void openSeriesSkuList(Context context, String keyword, Long seriesId, String seriesName);

  void openBatchList(Context context, long taskId);

  void openSeriesList(Context context, Long brandId, String brandName);

  void showLocationText(Context context, int type, String text, TextView textView, String prefix);

  void openSkuDetail(Context context, Long skuId);

  /**
   * Overload of the two-argument form that adds a boxed search tag, which may be null.
   */
  void openModelDetail(Context context, Long modelId, Integer searchTag);

  void openSourceNormalPublish(Context context);

  void openBrandSetting(Context context, boolean isEditState);

  void openSellerDetail(Context context, int sourceType, Long merchantId,
                        String merchantName);

  /**
   * onSelected is given two ValueOption values at once.
   */
  void openSourceColor(Context context, int type, long seriesId, Action2<ValueOption, ValueOption> onSelected);

  /**
   * All five ids are primitive long. onNoResult is a no-argument rx callback.
   */
  void searchSeriesSkus(Context context, View view, long seekId, long brandId, long seriesId,
                        long modelId, String keyword, String seriesName, rx.functions.Action0 onNoResult);

  /**
   * Takes a Fragment and a request code rather than a Context, like the ForResult methods
   * elsewhere.
   */
  void openSearchHistoryForResult(Fragment fragment, String tag, String keyword, String hint, boolean showHot, boolean canEmpty, int requestCode);

  <T> T createSkuAdapter(Context context, List<CarInfo> list);
}
