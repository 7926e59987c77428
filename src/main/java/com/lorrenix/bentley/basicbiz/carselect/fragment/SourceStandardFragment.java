/*
 * Shows the list of car standards as a car-selection step. A tapped standard, a back click and a
 * click on the search entry all go to the presenter. onCreate logs a view event. onCreateView
 * binds the views, then setupViews wires the list, starts loadStandards and may show a guide over
 * the search entry. A successful load stores the response in standardList and hands it to the
 * adapter, and the click handler looks a standard up in standardList by position.
 */
package com.lorrenix.bentley.basicbiz.carselect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.guide.GuideBuilder;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.SourceChooseContract;
import com.lorrenix.bentley.basicbiz.carselect.adapter.SourceStandardAdapter;
import com.lorrenix.bentley.entry.domain.model.Standard;
import com.lorrenix.bentley.entry.model.DeviceParams;

import rx.Subscription;

import java.util.List;

/**
 * 车规
 */
public class SourceStandardFragment extends AbsBasePagerFragment implements SourceChooseContract.ChooseStep {


    private TextView     titleView;
    private PullRecyclerView      recyclerView;
    private SourceStandardAdapter adapter;
    private View searchView;

    /**
     * Latest response from loadStandards, indexed by the click handler. It is null until the first
     * successful load.
     */
    private List<Standard>          standardList;

    private SourceChooseContract.ChooseView presenter;


    /**
     * Takes no arguments. The standard request below carries only a fresh DeviceParams.
     */
    public static SourceStandardFragment newInstance() {
        return new SourceStandardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged in onCreate, so it fires once for each fragment instance that is created.
        EventTracker.trackEvent("lorrenix_choosespec_view");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_car_selector_standard, container, false);

        initViews(view);

        setupViews();

        return view;
    }

    /********************* UI **********************/

    private void initViews(View rootView) {
        // Views are bound first so that searchView is set before showGuide uses it as the guide
        // target.
        bindViews(rootView);
        bindListeners(rootView);
    }

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        searchView = rootView.findViewById(R.id.view_search);
        recyclerView = (PullRecyclerView) rootView.findViewById(R.id.recycler_standard);
    }

    private void bindListeners(View rootView) {
        rootView.findViewById(R.id.left_btn).setOnClickListener(v -> onBackClick());
        rootView.findViewById(R.id.view_search).setOnClickListener(v -> onSearchClick());
    }

    private void setupViews() {
        titleView.setText("选择车规");

        recyclerView.setLayoutManager(createVerticalLayoutManager());
        // The list's load listener runs loadStandards again, which serves as the retry path.
        // Refresh is turned off.
        recyclerView.setOnLoadListener(this::loadStandards);
        recyclerView.setRefreshEnable(false);
        adapter = new SourceStandardAdapter(getActivity());
        // pos is used as an index into standardList, so a click only works after a load has filled
        // it.
        adapter.setOnItemClickListener(pos -> presenter.onStandardSelected(standardList.get(pos)));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SepMarginLeftLine());

        // The guide is shown right after the request starts and does not wait for the standards to
        // arrive.
        loadStandards();

        showGuide();
    }

    public void loadStandards() {
        showListLoading();

        DeviceParams deviceParams = new DeviceParams();
        // A refused or failed request shows the error view. Only a successful response reaches the
        // subscribe block.
        Subscription subscription = ApiClient.get().getStandardList(deviceParams)
                .compose(RequestTransformer.create(getActivity(), new Callback() {
                    @Override
                    public void onRefused(String errorCode, String msg) {
                        showListError();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        showListError();
                    }
                }))
                .subscribe(standards -> {
                    // The stored list is replaced with each response, while the adapter receives
                    // the same list through addItems.
                    this.standardList = standards;

                    showStandards(this.standardList);
                });
        addSubscription(subscription);
    }

    private void showGuide() {
        // 检测是否要显示引导页
        if (LocalStorage.getBoolean("SourceStandardFragment_first_guide", true)) {
            LocalStorage.putBoolean("SourceStandardFragment_first_guide", false);
            // Highlights the search entry using a transparent mask, a 15dp corner radius and the
            // fast model choice guide layout.
            new GuideBuilder(getActivity())
                    .newGuide()
                    .setTargetView(searchView)
                    .setAlpha(0)
                    .setHighlightCorner(DensityUtils.dpToPx(15.0F))
                    .setMaskColor(ContextCompat.getColor(getActivity(), R.color.transparent))
                    .setShape(3)
                    .setGuideLayout(R.layout.view_guide_fast_model_choose)
                    .show();
        }
    }

    @Override
    public String getFragmentTag() {
        return "选择车规";
    }

    /********************* Events **********************/

    public void onBackClick() {
        presenter.onBack();
    }

    public void onSearchClick() {
        // The search entry leads to the presenter's fast model flow.
        presenter.onFastModelClicked();
    }

    public void showStandards(List<Standard> standardList) {
        adapter.addItems(standardList);
    }

    public void showListLoading() {
        recyclerView.showLoading();
    }

    public void showListError() {
        recyclerView.showError();
    }

    /********************* LifeCycle **********************/

    @Override
    public void setPresenter(SourceChooseContract.ChooseView presenter) {
        // Must be set before the user picks a standard or taps back or search, because those
        // handlers call the presenter directly.
        this.presenter = presenter;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }
}
