/*
 * Hosts two web tabs under the shared top-tab base: newInstance passes the labels and the tab id
 * to preselect as arguments, createTabFragment maps each label to a WebFragment whose URL comes
 * from one of two resolvers, and the switch and show hooks log analytics events.
 */
package com.lorrenix.bentley.fragment.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basicbiz.browser.WebFragment;
import com.lorrenix.bentley.fragment.MainTopTabBaseFragment;

import java.util.ArrayList;

public class WarehouseLogisticsFragment extends MainTopTabBaseFragment {

  public static WarehouseLogisticsFragment newInstance(String tabId) {
    WarehouseLogisticsFragment fragment = new WarehouseLogisticsFragment();
    Bundle bundle = new Bundle();
    ArrayList<String> tabs = new ArrayList<>();
    tabs.add("仓储");
    tabs.add("物流");
    bundle.putStringArrayList("extra_tabs", tabs);
    bundle.putString("extra_select", tabId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void onTabSwitching(String tab) {
    switch (tab) {
      case "仓储":
        EventTracker.trackEvent("storage_StorageTab_click");
        break;
      case "物流":
      // Any label other than the first, including an unknown one, is logged as the logistics tab.
      default:
        EventTracker.trackEvent("logistics_LogisticsTab_click");
        break;
    }
  }

  @Override
  protected Fragment createTabFragment(String tab) {
    WebFragment fragment;
    switch (tab) {
      case "仓储":
        fragment = WebFragment.newInstanceWithUrl(ApiUrls.resolveFawUrl("rksq/home"));
        break;
      case "物流":
      // The fallthrough to default means every label but the first gets the page built by
      // resolveTmsUrl, while only the first uses resolveFawUrl.
      default:
        fragment = WebFragment.newInstanceWithUrl(ApiUrls.resolveTmsUrl("activity/trunkLine/newOrderApp.htm"));
        break;
    }
    return fragment;
  }

  @Override
  protected void onTabShown(String tab) {
    switch (tab) {
      case "仓储":
        EventTracker.trackEvent("page_Storage");
        break;
      case "物流":
      default:
        EventTracker.trackEvent("page_Logistics");
        break;
    }
  }
}
