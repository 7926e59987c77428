/*
 * Builds the finance home screen. initViews binds the views, sizes the banner and attaches the
 * service adapter, then initData sets the title and starts loading. The home-data request sends
 * failures to the error views and a null payload to the empty view, and only a non-null payload
 * reaches bindHomeData. bindHomeData fills the evaluation ring, the service list, the banner and
 * the two letter buttons. Tapping a service goes through onServiceClick, which waits for the
 * product access check before opening a web page or a module route.
 */
package com.lorrenix.bentley.finance.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brantyu.bybannerlib.BYBanner;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.route.ModuleRouteCode;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.network.RequestCallback2;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.banner.BannerAdapter;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.basicbiz.product.ProductAccessChecker;
import com.lorrenix.bentley.entry.request.SessionRequest;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.adapter.FinancialServiceAdapter;
import com.lorrenix.bentley.finance.api.FinanceApi;
import com.lorrenix.bentley.finance.model.Evaluation;
import com.lorrenix.bentley.finance.model.FinancialHomeData;
import com.lorrenix.bentley.finance.model.FinancialService;
import com.lorrenix.bentley.finance.view.FinancialRingView;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

/**
 * 金融贷款 首页
 */

public class FinancialHomeActivity extends AbsActivity implements FinancialServiceAdapter.OnServiceClickListener {

    private ImageView guideImage;
    private RecyclerView serviceList;
    private FinancialRingView ringView;
    private BYBanner banner;
    private TextView viewLetterButton;
    private View applyLetterButton;

    private FinancialServiceAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.finance_activity_financial_home;
    }

    @Override
    protected void initViews() {
        guideImage = (ImageView) findView(R.id.gold_guide);
        serviceList = (RecyclerView) findView(R.id.recycler_service);
        ringView = (FinancialRingView) findView(R.id.gold_ring_view);
        banner = (BYBanner) findView(R.id.view_banner);
        viewLetterButton = (TextView) findView(R.id.btn_view_letter);
        applyLetterButton = findView(R.id.btn_apply_letter);

        guideImage.setOnClickListener(v -> WebLauncher.open(this, "https://app.example/article/article.htm?article_id=544"));

        int screenWidth = ScreenUtil.getScreenWidth(this);
        // 轮播图宽高比例是7:2 14:4
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // Height is the width times 2/7, rounded up. A 1080 px wide screen gives 1080*200/700 =
        // 308.57, so 309. The 1.0 factor forces floating-point division before Math.ceil.
        params.height = (int) (Math.ceil(screenWidth * 200 * 1.0 / 700));

        serviceList.setLayoutManager(createLayoutManager());
        // The adapter is created empty here and filled later by bindHomeData; this activity
        // receives its click callbacks.
        adapter = new FinancialServiceAdapter(this);
        adapter.setOnServiceClickListener(this);
        serviceList.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setToolbarTitle("精选服务");

        loadData();
    }

    protected void loadData() {
        // The loading dialog is shown first; the view of the request's outcome (error, network
        // error, empty or content) closes it.
        showLoading();
        requestHomeData();
    }

    private void requestHomeData() {
        // The subscription is held through addSubscription. After its base handling, the callback
        // shows the server error view on a failure result code and the network error view on a
        // thrown error.
        addSubscription(FinanceApi.getInstance()
                .getHomeData(new SessionRequest())
                .compose(RequestTransformer.create(FinancialHomeActivity.this, new RequestCallback2() {
                    @Override
                    public void onFailure(String resultCode, String resultMessage) {
                        super.onFailure(resultCode, resultMessage);
                        showServerError();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showNetworkError();
                    }
                }))
                .filter(homeData -> {
                    if (homeData == null) {
                        showEmptyView();
                        return false;
                    }
                    showContentView();
                    return true;
                })
                .subscribe(homeData -> bindHomeData(homeData)));
    }

    private void bindHomeData(final FinancialHomeData homeData) {
        // evaluation
        evaluation:
        {
            if (homeData.evaluation == null) {
                break evaluation;
            }

            Evaluation evaluation = homeData.evaluation;

            // 评估时间
            if (evaluation.evaluateTime != 0) {
                String evaluationTime = DateUtil.getFormatDate(new java.util.Date(evaluation.evaluateTime), "yyyy.MM.dd");
                ringView.setEvaluationTime("评估于" + evaluationTime);
            }

            int amount = 0, max = 0;

            // 最大金额
            if (StringUtils.isNotEmpty(evaluation.maxAmount) && StringUtils.isNumeric(evaluation.maxAmount)) {
                max = Integer.parseInt(evaluation.maxAmount);
                if (max > 0) {
                    ringView.setMaxNum(max);
                }
            }

            // 评估金额
            if (StringUtils.isNotEmpty(evaluation.amount) && StringUtils.isNumeric(evaluation.amount)) {
                amount = Integer.parseInt(evaluation.amount);
                if (amount > 0) {
                    // 0.8秒后显示value
                    int finalAmount = amount;
                    // The timer emits on the main thread, so the ring animation starts on the UI
                    // thread; its subscription is registered like the request's.
                    addSubscription(Observable.timer(800L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        ringView.setCurrentNumAnim(finalAmount, null);
                    }));
                }
            }
        }

        // service
        {
            // Clearing first makes each bind replace the list instead of appending to it; a null
            // or empty service list leaves the adapter empty.
            adapter.clear();
            List<FinancialService> services = homeData.services;
            if (services != null && services.size() != 0) {
                adapter.addAll(services);
            }
        }

        // banner
        {
            BannerAdapter bannerAdapter = new BannerAdapter(homeData.banners, this);
            // With 0 banners the view is hidden. With 1 it shows, with no auto-scroll and no
            // indicator. With 2 or more, both auto-scroll and the indicator are on.
            banner.setVisibility(bannerAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
            banner.setAdapter(bannerAdapter);
            // 大于1个可以滑动
            banner.setAutoScroll(bannerAdapter.getCount() != 1);
            banner.setIndicatorVisible(bannerAdapter.getCount() == 1 ? false : true);

            // viewLetterButton
            viewLetterButton.setOnClickListener(v -> {
                try {
                    ModuleLocator.getBrowserModule().openUrl(this, homeData.viewLetterUrl);
                } catch (ModuleNotAssembledException e) {
                    e.printStackTrace();
                }
            });

            // applyLetterButton
            applyLetterButton.setOnClickListener(v -> {
                try {
                    ModuleLocator.getBrowserModule().openUrl(this, homeData.applyLetterUrl);
                } catch (ModuleNotAssembledException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onServiceClick(final FinancialService serviceModel) {
        // The route code is resolved before the access check; the action below runs only when the
        // check's Observable emits.
        final ModuleRouteCode moduleType = ModuleRouteCode.getEnum(serviceModel.type);
        addSubscription(ProductAccessChecker.check(this, serviceModel.productType).subscribe(carBriefInfo -> {
            try {
                switch (moduleType) {
                    case TYPE_H5:
                        // H5 services open their url with productType appended as a parameter.
                        // Every other type goes through ModuleRouteCode.go with its routeParams,
                        // and a missing module shows a toast.
                        WebLauncher.open(this, WebLauncher.appendParam(serviceModel.url, "productType", String.valueOf(serviceModel.productType)));
                        break;
                    default:
                        ModuleRouteCode.go(this, serviceModel.type, serviceModel.routeParams);
                        break;
                }
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getModuleNoExistStr());
            }
        }));
    }
}
