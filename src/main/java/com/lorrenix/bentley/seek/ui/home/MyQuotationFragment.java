/*
 * Shows the user's quotes in two tabs over one shared child SeekListFragment: received quotes
 * (1004) and published quotes (1005). Selecting a tab updates its highlight and sends analytics.
 * When the tab actually changes, the list type is switched and the list reloads. QuoteListCallback
 * reads currentTab at each page request to choose the received or published endpoint, so the list
 * follows whichever tab is current. A publish-bid broadcast reloads the published tab or switches
 * to it. A red dot marks the received tab while another tab is shown.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekDialogs;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.model.SeekListItem;

import rx.Subscriber;
import rx.Subscription;

import java.util.List;

/**
 * 我的报价的Fragment
 */
public class MyQuotationFragment extends TabFragment {
    private TextView receiveText;
    private View receiveRedDot;
    private TextView publishText;
    // 1004：我收到的报价，1005：我发布的报价
    private int currentTab = 1004;
    private final QuoteListCallback listCallback = new QuoteListCallback();
    /**
     * Later tab changes reach the list only through setListType in selectTab.
     */
    private final SeekListFragment listFragment = SeekListFragment.newInstance(currentTab, listCallback);

    public static MyQuotationFragment newInstance() {
        return new MyQuotationFragment();
    }

    /**
     * 显示我收到的报价小红点
     */
    public void showReceiveRedDot() {
        // The views are null until bindViews runs, and the dot is not shown while the received tab
        // is current; selectTab(1004) hides it again.
        if (receiveRedDot != null && currentTab != 1004) {
            receiveRedDot.setVisibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored once the fragment is detached from its activity.
            if (getActivity() == null || intent == null) {
                return;
            }
            switch (intent.getAction()) {
                case "action_publish_bid":
                    // On the published tab this reloads in place. Otherwise the simulated click
                    // runs selectTab(1005), which switches the list type and reloads.
                    if (currentTab == 1005) {
                        lazyLoad();
                    } else {
                        publishText.callOnClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.seek_fragment_my_quote;
    }

    @NonNull
    @Override
    protected TabInfo2 getTabInfo() {
        return SeekNavigator.myQuotationTabAction;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered in onActivityCreated, which follows onViewCreated, so publishText is already
        // bound when a broadcast arrives.
        registerReceiver(actionReceiver, new IntentFilter("action_publish_bid"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventTracker.onEvent("lorrenix_myquote_view");

        bindViews(view);
        // getTabId comes from TabFragment. If it returns the initial currentTab of 1004, selectTab
        // only sets the highlight and analytics, and starts no reload here.
        selectTab(getTabId());
    }

    private void bindViews(View parent) {
        // view
        receiveText = (TextView) findViewIn(parent, R.id.my_quote_receive_text);
        receiveRedDot = findViewIn(parent, R.id.my_quote_receive_red_dot);
        publishText = (TextView) findViewIn(parent, R.id.my_quote_publish_text);

        // listener
        receiveText.setOnClickListener(new TabClickListener(1004));
        publishText.setOnClickListener(new TabClickListener(1005));

        // list fragment
        FragmentManager fm = SeekDialogs.getChildManager(this);
        // A plain commit, so adding the list after the host state is saved throws
        // IllegalStateException.
        fm.beginTransaction().add(R.id.my_quote_list_fl, listFragment).commit();

    }

    /**
     * The most recent page request started by QuoteListCallback; lazyLoad cancels it if it is
     * still running.
     */
    private Subscription subscription;

    /**
     * 加载列表基类Fragment
     */
    @Override
    public void lazyLoad() {
        // Cancelling the in-flight page first stops a reply for the previous tab from reaching the
        // list after a switch.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        listFragment.lazyLoad();
    }

    @Override
    protected void selectTab(int id) {
        switch (id) {
            case 1004:
                ((BaseFragmentActivity) getActivity()).trackEventWithType("seek_car_my_quotation_tab_click", "我收到的报价");
                EventTracker.onEventWithLabel("lorrenix_myquote_top_block_click", "receive");
                receiveText.setSelected(true);
                publishText.setSelected(false);
                receiveRedDot.setVisibility(View.GONE);
                break;
            case 1005:
                ((BaseFragmentActivity) getActivity()).trackEventWithType("seek_car_my_quotation_tab_click", "我发布的报价");
                EventTracker.onEventWithLabel("lorrenix_myquote_top_block_click", "publish");
                receiveText.setSelected(false);
                publishText.setSelected(true);
                break;
            default:
                break;
        }

        // Reselecting the current tab skips the reload. The list type is set before lazyLoad, so
        // the next page request targets the new tab.
        if (this.currentTab != id) {
            this.currentTab = id;
            listFragment.setListType(this.currentTab);
            lazyLoad();
        }
    }

    private class QuoteListCallback implements SeekListFragment.PageLoader, SeekListFragment.EmptyInfo {
        @Override
        public void load(int page, Subscriber<List<SeekListItem>> resultObserver) {
            Callback errorCallback = new Callback() {
                @Override
                public void onRefused(String code, String message) {
                    listFragment.showError(message);
                }

                @Override
                public void onFailure(Throwable e) {
                    // A failure on page 0 replaces the list with the network error view; on later
                    // pages the error goes to the subscriber.
                    if (page > 0) { // 加载更多
                        resultObserver.onError(e);
                    } else {
                        listFragment.showNetworkError();
                    }
                }
            };
            // Each call builds its own query, so requests for different pages never share a start
            // value.
            PagedQuery query = new PagedQuery();
            query.start = page;

            Subscription s = null;
            // The endpoint is chosen from currentTab at call time. Any other value starts no
            // request, and the subscriber receives nothing.
            switch (currentTab) {
                case 1004:
                    s = SeekServiceProvider.getService().listMyReceiveQuotes(query)
                            .compose(RequestTransformer.createForList(getActivity(), errorCallback))
                            .subscribe(resultObserver::onNext);
                    break;
                case 1005:
                    s = SeekServiceProvider.getService().listMyPublishQuotes(query)
                            .compose(RequestTransformer.createForList(getActivity(), errorCallback))
                            .subscribe(resultObserver::onNext);
                    break;
                default:
                    break;
            }
            if (s != null) {
                // Only the newest subscription is kept for cancellation, but each one is also
                // added to the inherited subscriptions container.
                subscription = s;
                subscriptions.add(s);
            }
        }

        @Override
        public int getIconRes() {
            return R.drawable.icon_empty_source;
        }

        @Override
        public String getDesc() {
            return AppContext.getApplication().getResources().getString(R.string.seek_empty_my_quote_desc);
        }
    }

    /**
     * Carries the tab id, 1004 or 1005, to selectTab; the constructor always replaces the default
     * of 0.
     */
    private class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            selectTab(this.tabIndex);
        }
    }
}
