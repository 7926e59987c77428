/*
 * Shows a list of service entries from the account API, grouped into titled sections. initData
 * sets the title, records a view event, builds the list and then calls onReload. onReload shows
 * progress and requests the page. A refusal shows its message, a network failure shows the network
 * error view, and a null page shows the empty view. A non-null page is flattened by
 * bindServicePages into one adapter list of margin, header and service items. The adapter field is
 * shared by setupList and bindServicePages.
 */
package com.lorrenix.bentley.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.adapter.ServicePageAdapter;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.account.model.ServiceBlock;
import com.lorrenix.bentley.account.model.ServiceItem;
import com.lorrenix.bentley.account.model.ServicePage;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.util.StringUtils;

import rx.functions.Func1;

import java.util.List;

public class AllServiceActivity extends AbsActivity {

  private ServicePageAdapter adapter;


  public static void start(Context context) {
    Intent starter = new Intent(context, AllServiceActivity.class);
    context.startActivity(starter);
  }


  @Override
  protected int getLayoutId() {
    return R.layout.inclued_abs_recycler_view;
  }


  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    setTitleText("全部服务");
    EventTracker.trackEvent("lorrenix_allservice_view");
    // setupList must run before onReload so the adapter exists when the response arrives, because
    // bindServicePages returns early while it is null.
    setupList();
    onReload();
  }


  private void setupList() {
    RecyclerView recyclerView = (RecyclerView) findView(R.id.list);
    adapter = new ServicePageAdapter(this);
    recyclerView.setLayoutManager(createLinearLayoutManager());
    recyclerView.addItemDecoration(new SepMarginLeftLine(0));
    recyclerView.setAdapter(adapter);
  }


  @Override
  protected void onReload() {
    super.onReload();
    showProgress();


    addSubscription(
        AccountServices.accountApi().getAllFuns(new DeviceParams())
            .compose(RequestTransformer.transform(this, new Callback() {
              @Override
              public void onRefused(String code, String msg) {
                showError(msg);
              }


              @Override
              public void onFailure(Throwable t) {
                showNetworkError();
              }
            }))
            .filter((Func1<ServicePage, Boolean>) rt -> {
              if (rt == null) {
                showEmpty();
                return false;
              }
              showContent();
              return true;
            })
            .subscribe(servicePage -> {
              bindServicePages(servicePage);
            }));
  }


  /**
   * Flattens the blocks in order; for example, block A (title X, items a1, a2) and block B (empty
   * title, item b1) give margin, header X, a1, a2, margin, b1.
   */
  private void bindServicePages(ServicePage servicePage) {
    if (servicePage == null || adapter == null) {
      return;
    }

    // Clearing first makes each reload replace the list rather than append to it.
    adapter.clearItems();
    List<ServiceBlock> tabs = servicePage.mServicePageList;
    if (tabs != null && tabs.size() > 0) {
      adapter.addItem(createMarginItem());  // 头部先添加一个间隔
      for (int i = 0; i < tabs.size(); i++) {

        // 增加Header
        ServiceItem header = new ServiceItem();
        header.mIsHeader = true;
        header.mFunction = tabs.get(i).mTitle;
        // A header item is built for every block but added only when the block title is non-empty.
        if (!StringUtils.isEmpty(header.mFunction)) {
          adapter.addItem(header);
        }

        //增加Item内容
        List<ServiceItem> items = tabs.get(i).mServiceItemList;
        if (items != null && items.size() > 0) {
          int count = items.size();
          for (int j = 0; j < count; j++) {
            adapter.addItem(items.get(j));
            // The margin follows a block's last item only when a later block exists, so a block
            // with no items adds no trailing margin.
            if (j == count - 1 && i < tabs.size() - 1) {
              // 除最后一个Section外，每个Section末尾增加间隔
              adapter.addItem(createMarginItem());
            }
          }
        }
      }
    }
  }


  private ServiceItem createMarginItem() {
    ServiceItem item = new ServiceItem();
    item.mIsMargin = true;
    return item;
  }
}
