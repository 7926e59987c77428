/*
 * Lists deposit-guarantee orders in two tabs, buyer (1) and seller (2), each an OrderListFragment
 * that is created on first use and then hidden or shown. The starting tab comes from the intent.
 * Order events from the event bus reload only the visible fragment. Notice events record, for each
 * side, whether the right-hand create button may appear and the flag that create flow needs.
 * Pressing that button checks real-name and, for sellers, company certification, caching passed
 * checks in the user session before opening the create page or a dialog.
 */
package com.lorrenix.bentley.trade.activity;

import android.annotation.SuppressLint;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.EventBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsTracker;
import com.lorrenix.bentley.basic.service.net.RequestCallback2;
import com.lorrenix.bentley.basicbiz.auth.AuthChecker;
import com.lorrenix.bentley.entry.domain.AuthStatusInfo;
import com.lorrenix.bentley.entry.event.OrderEvent;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcClient;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.event.NoticeEvent;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.fragment.OrderListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 定金担保交易订单列表页面
 */

public class EnsureOrderListActivity extends BaseFragmentActivity {

    /**
     * onCreate reads this extra; 2 opens the seller tab, and any other value opens the buyer tab.
     */
    public static Intent newIntent(Context context, int tab) {
        Intent intent = new Intent(context, EnsureOrderListActivity.class);
        intent.putExtra("order_view_type", tab);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before a tab is shown, since showBuyerTab and showSellerTab set the
        // selection and visibility of these buttons.
        setContentView(R.layout.trade_activity_ensure_order_list);

        bindViews();

        //进入此页面先判断需要展示的页面
        int entry = getIntent().getIntExtra("order_view_type", 1);
        //根据进入页面判断展示问题
        if (entry == 2) {
            AnalyticsTracker.onEvent("lorrenix_salecarorder_view");
            showSellerTab();
        } else {
            AnalyticsTracker.onEvent("lorrenix_buyorder_view");
            showBuyerTab();
        }

        subscribeEvents();
    }

    private void subscribeEvents() {

        // Only the visible fragment reloads, from page 0; the hidden tab keeps its old list until
        // it is reloaded.
        addSubscription(EventBus.getInstance().toObservable(OrderChangedEvent.class).subscribe(orderChangeEvent -> {
            if (currentFragment != null) {
                currentFragment.loadPage(0);
            }
        }));

        addSubscription(EventBus.getInstance().toObservable(OrderEvent.class).subscribe(orderEvent -> {
            // Only event types "1" and "15" trigger a reload; all other types are ignored.
            switch (orderEvent.type) {
                case "1":
                case "15":
                    /**
                     * 刷新动作
                     */
                    if (currentFragment != null) {
                        currentFragment.loadPage(0);
                    }
                    break;
            }
        }));

        addSubscription(EventBus.getInstance().toObservable(NoticeEvent.class).subscribe((noticeEvent) -> {
            // Notice view type 1 applies to the buyer tab and any other value to the seller tab.
            // The button appears right away only if that tab is selected; otherwise the switch
            // methods show it later from the stored has*Notice value, which nothing here resets.
            if (noticeEvent.viewType == 1) {
                hasBuyerNotice = true;
                if (btnBuyer.isSelected() && btnRight.getVisibility() == View.GONE) {
                    btnRight.setVisibility(View.VISIBLE);
                }

                buyerFlag = noticeEvent.buyerFlag;

            } else {
                hasSellerNotice = true;
                if (btnSeller.isSelected() && btnRight.getVisibility() == View.GONE) {
                    btnRight.setVisibility(View.VISIBLE);
                }
                sellerFlag = noticeEvent.sellerFlag;
            }
        }));
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        btnBuyer = findView(R.id.btn_buyer);
        btnSeller = findView(R.id.btn_seller);
        btnRight = findView(R.id.btn_right);

        btnBuyer.setOnClickListener(view -> showBuyerTab());

        btnSeller.setOnClickListener(view -> showSellerTab());
        // The left button finishes the activity, and the right button starts the create-order
        // flow.
        btnRight.setOnClickListener(view -> onCreateClicked());

        findView(R.id.left_btn).setOnClickListener(view -> finish());
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 有意不调用 super，不保存状态
    }

    /**
     * 新建订单
     */
    private void onCreateClicked() {
        // A stored status of 20 is treated as already passed, which skips the remote check.
        trackEvent("ensure_list_create_click");
        if (btnBuyer.isSelected()) {
            AnalyticsTracker.onEvent("lorrenix_buyorder_top_neworder_click");
            if (UserSession.getUser().realNameStatus == 20) {
                openCreateEarnest(true, buyerFlag);
            } else {
                AuthChecker.checkRealName(this, new RequestCallback2(), result -> {
                    if (result.realNameAuth.isPassed()) {
                        AuthStatusInfo statusInfo = UserSession.getUser();
                        statusInfo.realNameStatus = 20;
                        UserSession.saveUser(statusInfo);
                        openCreateEarnest(true, buyerFlag);
                    } else {
                        showRealNameDialog("您尚未通过实名认证,只有通过认证的用户才能下单");
                    }
                });
            }
        } else {
            AnalyticsTracker.onEvent("lorrenix_salecarorder_top_neworder_click");
            if (UserSession.getUser().realNameStatus == 20 && UserSession.getUser().companyStatus == 20) {
                // Even a fully certified seller must have sellerFlag set before the create page
                // opens; otherwise the join dialog is shown.
                if (!sellerFlag) {
                    showJoinGuaranteeDialog();
                } else {
                    openCreateEarnest(false, false);
                }

            } else {
                // Whichever check passed is saved as 20 in the session, so a later press needs to
                // recheck only the part that failed. The dialog message names the certification
                // that is still missing.
                AuthChecker.checkRealNameAndCompany(this, new RequestCallback2(), result -> {
                    if (result.companyAuth.isCertified() && result.realNameAuth.isPassed()) {
                        AuthStatusInfo statusInfo2 = UserSession.getUser();
                        statusInfo2.realNameStatus = 20;
                        statusInfo2.companyStatus = 20;
                        UserSession.saveUser(statusInfo2);
                        if (!sellerFlag) {
                            showJoinGuaranteeDialog();
                        } else {
                            openCreateEarnest(false, false);
                        }
                    } else if (!result.realNameAuth.isPassed() && !result.companyAuth.isCertified()) {
                        showRealNameDialog("您尚未通过实名认证与企业认证,只有通过认证的用户才能下单");
                    } else if (!result.realNameAuth.isPassed()) {
                        AuthStatusInfo statusInfo = UserSession.getUser();
                        statusInfo.companyStatus = 20;
                        UserSession.saveUser(statusInfo);
                        showRealNameDialog("您尚未通过实名认证,只有通过认证的用户才能下单");
                    } else {
                        AuthStatusInfo statusInfo = UserSession.getUser();
                        statusInfo.realNameStatus = 20;
                        UserSession.saveUser(statusInfo);
                        showRealNameDialog("您尚未通过企业认证,只有通过认证的用户才能下单");
                    }
                });
            }
        }
    }

    private void showRealNameDialog(String message) {
        // The confirm button opens the auth module's page, and a missing module shows its
        // description as a toast.
        DialogUtils.showConfirm(this, null, message, "去认证", (dialogInterface, i) -> {
            try {
                RpcClient.getAuthService().openAuthPage(this);
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getDescription());
            }
        }, "取消", null);
    }

    private void showJoinGuaranteeDialog() {
        // Joining opens the plan's web page through the web module, and a missing module shows a
        // toast.
        DialogUtils.showConfirm(this, "", "该功能只对加入买家保障计划的商家开放，您是否要加入买家保障计划？", "加入", (dialog, which) -> {
            // 跳转到加入计划的H5页面
            try {
                RpcClient.getWebService().openUrl(this, "https://guarantee-plan.example/k/S0C3V5I2");
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getDescription());
            }
        }, "取消", null);
    }

    /**
     * 创建定金履约单
     */
    private void openCreateEarnest(boolean isBuyer, boolean buyerFlag) {
        // The seller path passes false for both arguments.
        startActivity(CreateEarnest2Activity.newIntent(this, isBuyer, buyerFlag));
    }

    /**
     * 按钮样式变化 && 以买家身份查看
     */
    private void showBuyerTab() {
        trackTab("买家视图");
        AnalyticsTracker.onEvent("lorrenix_buyorder_top_buyorder_click");
        // The guard skips the work when this tab is already current. On the first call
        // currentFragment is null, so the guard passes.
        if (currentFragment == null || currentFragment != buyerFragment) {
            btnSeller.setSelected(false);
            btnBuyer.setSelected(true);

            if (hasBuyerNotice) {
                btnRight.setVisibility(View.VISIBLE);
            } else {
                btnRight.setVisibility(View.GONE);
            }

            // The other tab is hidden rather than removed, so its fragment and list are kept, and
            // this tab's fragment is added to main_container only once.
            transaction = getSupportFragmentManager().beginTransaction();

            if (sellerFragment != null) {
                transaction.hide(sellerFragment);
            }

            if (buyerFragment == null) {
                buyerFragment = OrderListFragment.newInstance(1);
                transaction.add(R.id.main_container, buyerFragment);
            } else {
                transaction.show(buyerFragment);
            }

            transaction.commit();
            // currentFragment decides which list the event subscriptions reload.
            currentFragment = buyerFragment;
        }
    }

    /**
     * 按钮样式变化 && 以卖家身份查看
     */
    private void showSellerTab() {
        trackTab("卖家视图");
        AnalyticsTracker.onEvent("lorrenix_salecarorder_top_salecarorder_click");
        if (currentFragment == null || currentFragment != sellerFragment) {
            btnBuyer.setSelected(false);
            btnSeller.setSelected(true);

            if (hasSellerNotice) {
                btnRight.setVisibility(View.VISIBLE);
            } else {
                btnRight.setVisibility(View.GONE);
            }

            transaction = getSupportFragmentManager().beginTransaction();

            if (buyerFragment != null) {
                transaction.hide(buyerFragment);
            }

            if (sellerFragment == null) {
                sellerFragment = OrderListFragment.newInstance(2);
                transaction.add(R.id.main_container, sellerFragment);
            } else {
                transaction.show(sellerFragment);
            }

            transaction.commit();
            currentFragment = sellerFragment;
        }
    }

    /**
     * tab切换统计
     *
     * @param tabName tab名称
     */
    private void trackTab(String tabName) {
        // The tab name is sent under the key "type".
        Map<String, String> results = new HashMap<>();
        results.put("type", tabName);
        trackEvent("message_center_tab_click", results);
    }

    private OrderListFragment buyerFragment;
    private OrderListFragment sellerFragment;
    private OrderListFragment currentFragment;

    //买家视图下是否显示新建按钮,默认为false
    private boolean hasBuyerNotice = false;
    /**
     * Set from buyer-side notice events and passed unchanged to the create page.
     */
    private boolean buyerFlag = false;
    //卖家视图下是否显示新建按钮,默认为false
    private boolean hasSellerNotice = false;
    //是否已加入买家保障计划
    private boolean sellerFlag = false;

    /**
     * A new transaction is started on each tab switch and committed immediately.
     */
    private FragmentTransaction transaction;
    //买家和卖家按钮
    private TextView btnBuyer, btnSeller;
    //右测按钮，可以新建新的履约单
    private TextView btnRight;
}
