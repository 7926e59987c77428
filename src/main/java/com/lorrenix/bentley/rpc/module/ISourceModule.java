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
  int getSourceType();

  Fragment getSourceFragment();

  void openSource(Context context);

  void openSourceUrl(Context context, String sourceUrl);

  void openSourceHistory(Context context, Long estimateId);

  void openSourceSettings(Context context);

  void openSourceHelp(Context context);

  void openSourceShare(Context context);

  void openSourceReport(Context context);

  android.content.Intent getSourceIntent(Context context);

  void openSourceDetail(Activity context, String title, EstimateRequest estimateRequest);

  void openSourceWithTitle(Context context, String sourceUrl, Long bidId, String title);

  void openSourceById(Context context, long brandId);

  void openSourceNamed(Context context, Long bidId, String orderNo);

  void fillSourceText(Context context, int areaType, String srcValue, TextView targetView, String format);

  void openSourceItem(Context context, Long itemId);

  void openSourceItemAt(Context context, Long bidId, Integer selectedIndex);

  void openSourceList(Context context);

  void setSourceEditable(Context context, boolean canEdit);

  /**
   * Boxed Long ids in these methods may be null, unlike the primitive long ids elsewhere.
   */
  void openSourceSearch(Context context, int mainPosition, Long bidId,
                        String choice);

  void openSourceFilter(Context context, int mainPosition, long itemId, Action2<ValueOption, ValueOption> callback);

  void showSourceDialog(Context context, View anchor, long selectedBidId, long parentId, long sourceType,
                        long ifModel, String title, String headTitle, rx.functions.Action0 onDismiss);

  /**
   * bidId is a String here but a Long in the other source methods.
   */
  void attachSourceFragment(Fragment target, String sourceUrl, String sourceTitle, String bidId, boolean needAnimation, boolean useWebViewTitle, int flagMode);

  <T> T pickSource(Context context, List<CarInfo> carModels);
}
