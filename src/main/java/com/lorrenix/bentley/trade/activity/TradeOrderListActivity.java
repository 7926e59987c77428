/*
 * Hosts the buyer and seller order lists as two OrderListFragment instances in one container. Each
 * fragment is created the first time its tab is shown, and tab clicks switch between them by
 * hiding one and showing the other. onCreate picks the starting tab from the order_view_type
 * extra. RxBus subscriptions then refresh the visible list and record per-role badge and guarantee
 * flags from Status events. Those flags decide whether the right-hand new-order button is visible
 * and which path onNewOrderClick takes before EnsureOrderCreate2Activity opens.
 */
package com.lorrenix.bentley.trade.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basicbiz.verify.AuthGuard;
import com.lorrenix.bentley.basicbiz.verify.VerifyHelper;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.activity.normal.EnsureOrderCreate2Activity;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.model.Status;
import com.lorrenix.bentley.trade.fragment.OrderListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易订单首页
 */
public class TradeOrderListActivity extends BaseFragmentActivity {

    private TextView buyerTab, sellerTab, rightButton;

    /**
     * currentFragment points to whichever role fragment is showing and is null only before the
     * first show call; the show methods compare against it to skip redundant transactions.
     */
    private OrderListFragment buyerFragment, sellerFragment, currentFragment;
    private FragmentTransaction fragmentTransaction;

    // 买家保障badge
    private boolean hasBuyerBadge = false;
    // 买家保障状态
    private boolean buyerGuaranteeFlag = false;

    /**
     * Seller counterparts of the buyer fields: hasSellerBadge turns true on the first Status event
     * whose level is not 1, and sellerGuaranteeFlag copies that event's visible field.
     */
    private boolean hasSellerBadge = false;
    private boolean sellerGuaranteeFlag = false;

    /**
     * Packs the initial tab into the order_view_type extra that onCreate reads.
     */
    public static Intent newIntent(Context context, int orderViewType) {
        final Intent intent = new Intent(context, TradeOrderListActivity.class);
        intent.putExtra("order_view_type", orderViewType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_ensure_order_list);

        initViews();

        // 默认会显示买家视图
        final int orderViewType = getIntent().getIntExtra("order_view_type", 1);
        // Only 2 selects the seller view; the default of 1 and every other value fall through to
        // the buyer view.
        if (orderViewType == 2) {
            // 埋点
            EventTracker.trackEvent("lorrenix_salecarorder_view");
            showSellerView();
        } else {
            // 埋点
            EventTracker.trackEvent("lorrenix_buyorder_view");
            showBuyerView();
        }

        // Subscribing after the first tab is shown means currentFragment and the tab selection are
        // already set when any handler runs.
        subscribeEvents();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * OrderChangedEvent events and SelectionItem ids "1" or "15" reset the visible list to index 0.
     * Status events set the badge and guarantee flags for one role.
     */
    private void subscribeEvents() {
        addSubscription(RxBus.getInstance().toObservable(OrderChangedEvent.class).subscribe(event -> {
            if (currentFragment != null) {
                currentFragment.onIndexChanged(0);
            }
        }));
        addSubscription(RxBus.getInstance().toObservable(SelectionItem.class).subscribe(event -> {
            // Ids other than "1" and "15" fall through the switch with no effect.
            switch (event.selectedId) {
                case "1":
                case "15":
                    if (currentFragment != null) {
                        currentFragment.onIndexChanged(0);
                    }
                    break;
            }
        }));
        addSubscription(RxBus.getInstance().toObservable(Status.class).subscribe(status -> {
            // Level 1 is the buyer role and every other level is the seller role; the buyer flag
            // copies enabled while the seller flag copies visible.
            if (status.level == 1) {
                // 买家角色
                hasBuyerBadge = true;
                // The button is revealed here only while its tab is selected; otherwise the badge
                // flag makes the show method reveal it on the next switch.
                if (buyerTab.isSelected() && rightButton.getVisibility() == View.GONE) {
                    rightButton.setVisibility(View.VISIBLE);
                }
                buyerGuaranteeFlag = status.enabled;
            } else {
                // 卖家角色
                hasSellerBadge = true;
                if (sellerTab.isSelected() && rightButton.getVisibility() == View.GONE) {
                    rightButton.setVisibility(View.VISIBLE);
                }
                sellerGuaranteeFlag = status.visible;
            }

        }));

    }

    /**
     * The views assigned here are used by subscribeEvents and the show methods, so onCreate calls
     * this before either.
     */
    private void initViews() {
        buyerTab = (TextView) findView(R.id.btn_buyer);
        sellerTab = (TextView) findView(R.id.btn_seller);
        rightButton = (TextView) findView(R.id.btn_right);

        buyerTab.setOnClickListener(v -> {
            showBuyerView();
        });

        sellerTab.setOnClickListener(v -> {
            showSellerView();
        });

        rightButton.setOnClickListener(v -> {
            onNewOrderClick();
        });

        findView(R.id.left_btn).setOnClickListener((v) -> {
            finish();
        });
    }

    /**
     * The selected tab decides the role. Example: on the seller tab with person info complete but
     * company info not, the verify fetch runs; if it then reports only the company check failing,
     * the dialog asks for company verification.
     */
    private void onNewOrderClick() {
        trackPage("ensure_list_create_click");
        // 买家视图
        if (buyerTab.isSelected()) {
            // 埋点
            EventTracker.trackEvent("lorrenix_buyorder_top_neworder_click");
            // 检查自然人信息是否完善
            if (SessionHolder.getUser().isPersonInfoComplete()) {
                // Passes the current buyerGuaranteeFlag, which stays false until a level-1 Status
                // event arrives.
                startCreateOrder(true, buyerGuaranteeFlag);
            } else {
                showLoading();
                // Both callbacks hide the loading indicator started above; success continues to
                // the create screen and failure shows the verification dialog.
                AuthGuard.checkPersonInfoWithFallback(this,
                        () -> {
                            hideLoading();
                            this.startCreateOrder(true, buyerGuaranteeFlag);
                        },
                        () -> {
                            hideLoading();
                            this.showAuthDialog("您尚未通过实名认证,只有通过认证的用户才能下单");
                        });
                // 未完成实名认证 需要调auth模块 弹出提示框
            }
        } else { // 卖家视图
            // 埋点
            EventTracker.trackEvent("lorrenix_salecarorder_top_neworder_click");
            // 如果有自然人认证 和 企业认证 则进入下一步
            if (SessionHolder.getUser().isPersonInfoComplete() && SessionHolder.getUser().isCompanyInfoComplete()) {
                // Seller creation also needs sellerGuaranteeFlag; while it is false, its value
                // until a seller Status event sets it, the join dialog is shown instead.
                if (!sellerGuaranteeFlag) {
                    // 尚未加入买家保障
                    this.showJoinGuaranteeDialog();
                } else {
                    startCreateOrder(false, false);
                }
            } else {
                showLoading();
                // When the session user lacks either check, fresh verification results are fetched
                // before deciding.
                addSubscription(VerifyHelper
                        .fetchAllVerify(this, createRequestCallback())
                        .subscribe(allVerifyInfo -> {
                            hideLoading();
                            // 如果有任一个未通过则不能进行该项操作
                            // 未进行实名认证 未进行企业认证 都提示
                            if (allVerifyInfo.getCompanyInfo().isCompanyAuthSuc() && allVerifyInfo.getPersonInfo().isPersonVerifySuc()) {

                                if (!sellerGuaranteeFlag) {
                                    // 尚未加入买家保障
                                    this.showJoinGuaranteeDialog();
                                } else {
                                    this.startCreateOrder(false, false);
                                }
                            } else {
                                // The message depends on which checks failed: both, person only,
                                // or otherwise company only.
                                if (!allVerifyInfo.mPersonInfo.isPersonVerifySuc() && !allVerifyInfo.mCompanyInfo.isCompanyAuthSuc()) {
                                    showAuthDialog("您尚未通过实名认证与企业认证,只有通过认证的用户才能下单");
                                } else if (!allVerifyInfo.mPersonInfo.isPersonVerifySuc()) {
                                    this.showAuthDialog("您尚未通过实名认证,只有通过认证的用户才能下单");
                                } else {
                                    showAuthDialog("您尚未通过企业认证,只有通过认证的用户才能下单");
                                }
                            }
                        }));
            }
        }
    }

    /**
     * 显示需要去认证对话框
     */
    private void showAuthDialog(String msg) {
        // Confirm opens the auth module; if that module is not assembled into the app, its
        // missing-module text is shown as a toast instead.
        DialogUtils.showConfirm(this, null, msg, "去认证", (dialog, which) -> {
            try {
                ModuleLocator.getAuthModule().openAuth(this);
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getModuleNoExistStr());
            }
        }, "取消", null);
    }

    /**
     * 加入买家保障对话框
     */
    private void showJoinGuaranteeDialog() {
        // Confirm opens the join page through the browser module, with the same toast fallback
        // when that module is absent.
        DialogUtils.showConfirm(this, "", "该功能只对加入买家保障计划的商家开放，您是否要加入买家保障计划？", "加入",
                (dialog, which) -> {
                    try {
                        ModuleLocator.getBrowserModule().openUrl(this, "https://promo.example/k/join");
                    } catch (ModuleNotAssembledException e) {
                        ToastUtils.show(e.getModuleNoExistStr());
                    }
                }, "取消", null);
    }

    /**
     * 开始创建订单
     */
    private void startCreateOrder(boolean isBuyer, boolean buyerGuaranteeFlag) {
        // isBuyer selects the role on the create screen; both seller calls pass false for the
        // guarantee flag.
        final Intent intent = EnsureOrderCreate2Activity.createRemindIntent(TradeOrderListActivity.this, isBuyer, buyerGuaranteeFlag);
        startActivity(intent);
    }

    /**
     * Tracking fires on every call, but the tab state and the transaction change only when the
     * buyer list is not already current. The seller fragment is hidden rather than removed, so
     * each list keeps its state across switches, and the buyer fragment is created with type 1 on
     * first use only.
     */
    private void showBuyerView() {
        // 埋点
        trackTab("买家视图");
        EventTracker.trackEvent("lorrenix_buyorder_top_buyorder_click");
        if (currentFragment == null || currentFragment != buyerFragment) {
            sellerTab.setSelected(false);
            buyerTab.setSelected(true);
            // The button follows this role's badge flag; for example, if only a seller Status has
            // arrived, switching here hides it.
            if (hasBuyerBadge) {
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (sellerFragment != null) {
                fragmentTransaction.hide(sellerFragment);
            }
            if (buyerFragment == null) {
                buyerFragment = OrderListFragment.newInstance(1);
                fragmentTransaction.add(R.id.main_container, buyerFragment);
            } else {
                fragmentTransaction.show(buyerFragment);
            }
            fragmentTransaction.commit();
            currentFragment = buyerFragment;
        }
    }

    /**
     * Mirror of showBuyerView for the seller role, creating its fragment with type 2.
     */
    private void showSellerView() {
        // 埋点
        trackTab("卖家视图");
        EventTracker.trackEvent("lorrenix_salecarorder_top_salecarorder_click");
        if (currentFragment == null || currentFragment != sellerFragment) {
            buyerTab.setSelected(false);
            sellerTab.setSelected(true);
            if (hasSellerBadge) {
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }

            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (buyerFragment != null) {
                fragmentTransaction.hide(buyerFragment);
            }
            if (sellerFragment == null) {
                sellerFragment = OrderListFragment.newInstance(2);
                fragmentTransaction.add(R.id.main_container, sellerFragment);
            } else {
                fragmentTransaction.show(sellerFragment);
            }
            fragmentTransaction.commit();
            currentFragment = sellerFragment;
        }
    }

    /**
     * Sends the tab name under the type key with message_center_tab_click, alongside the per-role
     * EventTracker events in the show methods.
     */
    private void trackTab(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        trackEvent("message_center_tab_click", params);
    }
}
