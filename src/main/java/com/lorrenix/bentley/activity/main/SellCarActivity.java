/*
 * Shows the sell-car screen as a single-column list built from the account API's app-show data,
 * refetched on every resume. The base activity's progress, error, empty and content states follow
 * the request. A Count event on the RxBus opens a publish screen through ModuleLocator, but only
 * while the activity stack holds at most three entries and the count is not negative.
 */
package com.lorrenix.bentley.activity.main;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.adapter.SellCarAdapter;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.account.model.AppShowModule;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ActivityStack;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.event.Count;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;

import rx.functions.Func1;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖车页面
 */
public class SellCarActivity extends AbsActivity {

    private SellCarAdapter sellCarAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.inclued_abs_recycler_view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setToolbarTitle("卖车");

        setupList();

        registerEvents();
    }

    private void setupList() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.list);
        bodyView.setFocusableInTouchMode(true);
        bodyView.setFocusable(true);
        recyclerView.setLayoutManager(createLinearLayoutManager());
        sellCarAdapter = new SellCarAdapter(this);
        recyclerView.setAdapter(sellCarAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refetches the list each time the user comes back here, not
        // only on first display.
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();

        showProgress();
        addSubscription(AccountServices.accountApi().getAppShow(new DeviceParams())
                .compose(RequestTransformer.create(this, new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        // A refusal shows the server message in the error state; a failure shows
                        // the generic network error state instead.
                        showError(message);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        showNetworkError();
                    }
                }))
                .filter((Func1<AppShowModule, Boolean>) module -> {
                    if (null == module) { // 空数据
                        showEmpty();
                        return false;
                    }
                    showContent();
                    return true;
                })
                .subscribe(module -> {
                    showCarList(module);
                }));
    }

    private void showCarList(AppShowModule module) {

        // Clearing is needed because onReload runs on every resume; without it the adapter would
        // collect duplicate rows.
        sellCarAdapter.clearItems();
        // The list is raw because it mixes the banner and outer module types. The banner entry
        // comes first and is present only when the module has banners, so the list holds one or
        // two items.
        List modules = new ArrayList<>();
        if (module.hasBanners()) {
            modules.add(module.toBannerModule());
        }
        modules.add(module.toOuterModule());
        sellCarAdapter.addItems(modules);
    }

    private void registerEvents() {

        Subscription subscription = RxBus.getInstance().toObservable(Count.class)
                .subscribe(count -> {

                    // Events are ignored when the stack holds more than three activities or the
                    // count is negative. For example, a count of 0 with a stack of size 2 opens
                    // the source publish screen.
                    if (ActivityStack.getStack().size() > 3 || count.getCount() < 0) {
                        return;
                    }
                    try {
                        switch (count.getCount()) {
                            case 0:
                                ModuleLocator.getSourceModule().openSourcePublish(this);
                                break;
                            // Any positive count, not only 1, opens the seek chooser.
                            default:
                                ModuleLocator.getSeekModule().openPublishChooser(this);
                                break;
                        }
                    } catch (ModuleNotAssembledException e) {
                        // A module that is not assembled is reported by a toast rather than
                        // rethrown.
                        ToastUtils.show(e.getModuleNoExistStr());
                    }

                });
        subscriptions.add(subscription);
    }
}
