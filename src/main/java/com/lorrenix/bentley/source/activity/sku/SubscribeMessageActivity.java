/*
 * Shows the user's subscription messages as a paged pull-to-load list, turning each server message
 * into an adapter item with its own click action. initData sets up the toolbar, wires the list's
 * load listener to onReload and starts the first load, then separately sends readPmList, whose
 * reply is not used here. Each onReload asks for the page held in page, advances page on every
 * successful reply, appends the mapped items, and calls loadNextPage on the list once a reply is
 * empty or the adapter holds totalCount items. Error and failure replies leave page unchanged and
 * show an error in the list.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.SubscribeMessageAdapter;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.domain.OrderMessage;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅消息
 */
public class SubscribeMessageActivity extends AbsActivity {

    /**
     * Next page number to request. It starts at 1 and grows by one after each successful reply,
     * including an empty one. It goes back to 1 only when the adapter is empty at the start of
     * onReload.
     */
    private int page = 1;
    private PullRecyclerView recyclerView;
    private SubscribeMessageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_subscribe_message;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        EventTracker.trackEvent("page_SubscribeMassage");

        setToolbarTitle("订阅消息");
        setRightTextColor(R.color.black_373737);
        setRightText("订阅管理", view -> {
            startActivity(new Intent(this, SubscribeManagerActivity.class));
        });

        // The adapter is assigned before the load listener is set and reload is called, because
        // onReload reads adapter.getDataCount().
        recyclerView = (PullRecyclerView) findView(R.id.recycler_main);
        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new SubscribeMessageAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(this::onReload);
        recyclerView.reload();

        // Sent once per screen open with a fresh DeviceSession; the EmptyCallback and the bare
        // subscribe mean nothing on this screen reacts to the reply.
        DeviceSession deviceSession = new DeviceSession();
        SubscribeApiProvider.getSubscribeApi().readPmList(deviceSession)
                .compose(ResultTransformer.create(this, new EmptyCallback()))
                .subscribe();
    }


    @Override
    public void onReload() {
        // With an empty list the request starts over at page 1; otherwise it continues from the
        // counter, so a load with items already shown asks for the next page.
        if (adapter.getDataCount() == 0) {
            page = 1;
        }

        PagedQuery pagedQuery = new PagedQuery();
        pagedQuery.pageNo = page;
        // onError shows the server message and onFailure shows a network error in the list.
        // Neither reaches the success lambda, so page is not advanced and the next try asks for
        // the same page.
        Subscription subscription = SubscribeApiProvider.getSubscribeApi().orderPmList(pagedQuery)
                .compose(ResultTransformer.create(this, new Callback() {
                    @Override
                    public void onError(String code, String message) {
                        recyclerView.showError(message);
                    }

                    @Override
                    public void onFailure(Throwable tr) {
                        recyclerView.showNetworkError();
                    }
                }))
                .subscribe(result -> {
                    // The counter advances before the empty check, so an empty page still moves
                    // it: page 3 coming back empty leaves page at 4 and adds nothing.
                    page++;
                    if (result.result == null || result.result.size() == 0) {
                        recyclerView.loadNextPage();
                        return;
                    }

                    final List<SubscribeMessageAdapter.SubscribeMessageItem> itemList = new ArrayList<>();
                    for (int i = 0; i < result.result.size(); i++) {
                        OrderMessage message = result.result.get(i);
                        SubscribeMessageAdapter.SubscribeMessageItem item = new SubscribeMessageAdapter.SubscribeMessageItem();
                        // msgType 1 is handled as a stock-car message; every other value falls to
                        // the seek-car branch.
                        if (message.msgType == 1) {//订阅库存车
                            final OrderMessage.CarSourceMessage carSource = message.carSourceMsgDTO;
                            // The unit is cut from the price and shown through discountPrice: a
                            // sellPrice of "12.5万" gives price "12.5" and discountPrice "万".
                            item.price = carSource.sellPrice.replaceAll("万", "");
                            item.discountPrice = "万";
                            // Location is appended only when non-empty: colors "白" and "黑" with
                            // location "上海" give "白/黑 | 车在上海", and without a location just "白/黑".
                            item.properties = carSource.outerColor + "/" + carSource.innerColor
                                    + (StringUtils.isEmpty(carSource.location) ? "" : " | 车在" + carSource.location);
                            item.status = carSource.sourceType;
                            item.unavailable = false;
                            // highlighted also picks the click target below: in-stock items open
                            // onlineCarUrl through WebLauncher, and the rest open the SKU detail
                            // through the source module.
                            item.highlighted = carSource.sourceType.contains("在库");
                            item.showDownTag = carSource.status == 0;
                            item.clickListener = view -> {
                                EventTracker.trackEventWithContent("SubscribeMassag_SubscribSeriesMassage_click", String.valueOf(carSource.carId));

                                if (item.highlighted) {
                                    WebLauncher.open(this, carSource.onlineCarUrl);
                                } else {
                                    try {
                                        ModuleLocator.getSourceModule().openSkuDetail(this, carSource.carId);
                                    } catch (ModuleNotAssembledException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                        } else {//订阅寻车
                            final OrderMessage.SeekCarMessage seekCar = message.seekCarMsgDTO;

                            item.price = seekCar.seekStatus;
                            // Location and deposit are each appended only when non-empty, each
                            // with its own prefix.
                            item.properties = seekCar.outerColor + "/" + seekCar.innerColor
                                    + (StringUtils.isEmpty(seekCar.location) ? "" : " | 卖 " + seekCar.location) +
                                    (StringUtils.isEmpty(seekCar.deposit) ? "" : " | 订金：" + seekCar.deposit);
                            item.status = "寻车";
                            item.unavailable = true;
                            item.highlighted = false;
                            item.showDownTag = false;
                            item.clickListener = view -> {
                                EventTracker.trackEventWithContent("SubscribeMassag_SubscribSeriesMassage_click", String.valueOf(seekCar.seekId));
                                try {
                                    ModuleLocator.getSeekModule().openSeekDetail(this, seekCar.seekId);
                                } catch (ModuleNotAssembledException e) {
                                    e.printStackTrace();
                                }
                            };
                        }
                        // Title and time come from the shared message fields for both kinds.
                        item.title = message.modelName;
                        item.time = message.gmtCreate;
                        itemList.add(item);
                    }

                    // New items are added after the ones already shown, not in their place.
                    adapter.addItems(itemList);

                    // Example: totalCount 20 with 20 items now in the adapter calls loadNextPage;
                    // with 10 items nothing more is called until the next load.
                    if (adapter.getDataCount() >= result.totalCount) {
                        recyclerView.loadNextPage();
                    }
                });
        // The request's subscription is handed to the base activity through addSubscription.
        addSubscription(subscription);
    }
}
