/*
 * Hosts a top-tab page of sourcing screens: newInstance stores the tab labels and the tab id to
 * preselect as arguments, and the base class asks createTabFragment for each tab's child and calls
 * the switch and show hooks here. A stored main_page URL adds a leading web tab; the other two
 * tabs come from modules found through ModuleLocator.
 */
package com.lorrenix.bentley.fragment.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basicbiz.browser.WebFragment;
import com.lorrenix.bentley.fragment.MainTopTabBaseFragment;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;

public class SourceSeekFragment extends MainTopTabBaseFragment {

  public static SourceSeekFragment newInstance(String tabId) {
    SourceSeekFragment fragment = new SourceSeekFragment();
    ArrayList<String> tabs = new ArrayList<>();
    String homePage = LocalStorage.getString("main_page", null);
    // The web tab exists only when main_page is non-empty, giving two or three tabs;
    // createTabFragment reads the same key for that tab's URL.
    if (!StringUtils.isEmpty(homePage)) {
      tabs.add("首页");
    }
    tabs.add("推荐车源");
    tabs.add("寻车");
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("extra_tabs", tabs);
    bundle.putString("extra_select", tabId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void onTabsReady() {
    super.onTabsReady();
  }

  @Override
  protected void onTabSwitching(String tab) {
    switch (tab) {
      case "首页":
        EventTracker.trackEvent("source_Main_click");
        break;
      case "推荐车源":
        EventTracker.trackEvent("source_SourceTab_click");
        break;
      // Any label not matched above is logged as the seek tab.
      case "寻车":
      default:
        EventTracker.trackEvent("source_SeekTab_click");
        break;
    }
  }

  @Override
  protected Fragment createTabFragment(String tab) {
    Fragment fragment = null;
    try {
      switch (tab) {
        case "首页":
          String homePage = LocalStorage.getString("main_page", null);
          fragment = WebFragment.newInstanceWithUrl(homePage);
          break;
        case "寻车":
          fragment = ModuleLocator.getSeekModule().getSeekFragment();
          break;
        default:
          fragment = ModuleLocator.getSourceModule().getSourceFragment();
          break;
      }
    } catch (ModuleNotAssembledException e) {
      ToastUtils.show(e.getModuleNoExistStr());
    }
    return fragment;
  }

  @Override
  protected void onTabShown(String tab) {
    // The web tab has no case here, so showing it goes through the default branch and logs
    // page_Seek.
    switch (tab) {
      case "推荐车源":
        EventTracker.trackEvent("page_Source");
        break;
      case "寻车":
      default:
        EventTracker.trackEvent("page_Seek");
        break;
    }
  }
}
