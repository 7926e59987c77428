/*
 * Searches car models by keyword, with paging. Typed text is debounced for one second, and once it
 * is longer than two characters a first-page search is sent; switchMap drops a pending search when
 * newer text arrives. The Enter key and the adapter's load-more also call searchModels directly,
 * and load-more uses the current item count as the start offset. All paths share one
 * GuidePriceRequest, so the request.start that onModelsLoaded reads is the one last sent, and it
 * decides whether results replace or extend the list. Tapping a model forwards it to
 * chooseView.onSpecConfirmed.
 */
package com.lorrenix.bentley.basicbiz.carselect.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.SourceChooseContract;
import com.lorrenix.bentley.basicbiz.carselect.adapter.FastModelAdapter;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import com.lorrenix.bentley.entry.request.GuidePriceRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import rx.Subscription;

import java.io.InterruptedIOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SourceFastModelFragment extends AbsBasePagerFragment implements FastModelAdapter.OnModelClickListener, SourceChooseContract.ChooseStep {
    private TextView titleView;
    private EditText searchEdit;
    /**
     * Sent as callerType with every search; an argument value of 2 is changed to 0 in
     * onCreateView.
     */
    private int fastType = 0;
    /**
     * A single mutable request is reused by every search; onModelsLoaded reads its start to tell a
     * first page from a later one.
     */
    private GuidePriceRequest request = new GuidePriceRequest();
    private PullRecycleView recyclerView;
    private FastModelAdapter adapter;
    private SourceChooseContract.ChooseView chooseView;

    public void onBack() {
        chooseView.onBack();
    }

    public static SourceFastModelFragment newInstance(int fastType) {
        Bundle bundle = new Bundle();
        bundle.putInt("fast_type", fastType);
        SourceFastModelFragment fragment = new SourceFastModelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car_selector_fast_choose, container, false);
        initViews(v);
        if (getArguments() != null) {
            fastType = getArguments().getInt("fast_type");
            // An argument of 2 is sent as 0, so both values request the same caller type.
            if (fastType == 2) {
                fastType = 0;
            }
        }
        // initSearch needs the views bound by initViews and the fastType read just above, because
        // both search paths copy fastType into the request.
        initSearch();
        return v;
    }

    private void initViews(View v) {
        bindViews(v);
        bindClickListeners(v);
    }

    private void bindViews(View v) {
        titleView = v.findViewById(R.id.title);
        searchEdit = v.findViewById(R.id.edit_search);
        recyclerView = v.findViewById(R.id.recycler_model);
    }

    private void bindClickListeners(View v) {
        v.findViewById(R.id.left_btn).setOnClickListener(view -> {
            onBack();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtils.showKeyboard(getActivity(), searchEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(getActivity(), searchEdit);
    }

    private void initSearch() {
        titleView.setText("快速选车");
        searchEdit.requestFocus();

        // The recycler and adapter are configured before the adapter is attached, so the load-more
        // listener and the no-more view are in place from the first search.
        setupRecycler();
        setupAdapter();
        recyclerView.setAdapter(adapter);

        searchEdit.setOnKeyListener((v, keyCode, event) -> {
            // Only the release of Enter starts a search, at offset 0. This skips the
            // three-character filter of the text pipeline, but onModelsLoaded still discards
            // results while the text has two or fewer characters.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                searchModels(searchEdit.getText().toString().trim(), 0);
                return true;
            }
            return false;
        });
        // Shows the hint empty layout before any search has run.
        showEmptyState(false);

        // 输入停顿后自动搜索，少于3个字符时不请求
        Subscription subscription = RxTextView.textChanges(searchEdit)
                .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(Object::toString)
                .distinctUntilChanged()
                .doOnNext((Action1<CharSequence>) sequence -> {
                    // Runs after the 1000 ms debounce and distinctUntilChanged, so progress shows
                    // for each settled change of text, including short text that the filter then
                    // drops.
                    showLoadingView();
                })
                .filter((Func1<CharSequence, Boolean>) sequence -> {
                    // Only text of three or more characters passes; shorter text restores the hint
                    // layout. Example: "ab" is dropped and "abc" starts a search.
                    if (sequence != null && sequence.length() > 2) {
                        return true;
                    }
                    showEmptyState(false);
                    return false;
                })
                .switchMap(sequence -> {
                    // Start 0 marks a fresh first page. Because of switchMap, only the latest
                    // text's response reaches onModelsLoaded.
                    request.start = 0;
                    request.guidePrice = sequence.toString();
                    request.callerType = fastType;
                    return ApiClient.getInstance().searchModels(request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorReturn(e -> {
                                // An error in one search hides progress and becomes a null item,
                                // so the outer text stream keeps running.
                                hideLoadingView();
                                return null;
                            });
                })
                .retry((integer, e) -> e instanceof InterruptedIOException)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(e -> {
                    // Outer errors also hide progress and emit null; the retry above resubscribes
                    // to the text stream only for an InterruptedIOException.
                    hideLoadingView();
                    return null;
                })
                .compose(RequestTransformer.create(getActivity(), new ToastCallback()))
                .subscribe((Action1<List>) this::onModelsLoaded);
        // Stored in the inherited subscriptions collection, alongside the direct search requests.
        subscriptions.add(subscription);
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(createVerticalLayoutManager());
        recyclerView.setErrorView(R.layout.view_error);
        // Hides the reload control inside the error layout, so the error view offers no retry.
        recyclerView.findViewById(R.id.reload).setVisibility(View.GONE);
        recyclerView.setProgressView(R.layout.view_progress);
        recyclerView.addItemDecoration(new SepMarginLeftLine(60));
    }

    private void setupAdapter() {
        adapter = new FastModelAdapter(getActivity());
        adapter.setOnModelClickListener(this);
        adapter.setNoMoreView(R.layout.view_item_no_more);
        // Scrolling to the end of the list calls loadMoreModels.
        adapter.setMoreListener(this::loadMoreModels);
    }

    /*
     * 加载更多车型
     * 从后台加载更多车型的数据, start是分页参数
     */
    public void loadMoreModels() {
        // The next page starts at the number of items already shown, so with 20 models loaded the
        // request asks from offset 20. Empty text does nothing.
        String text = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            searchModels(text, adapter.getDataSize());
        }
    }

    /*
     * 查询车型
     */
    public void searchModels(final String keyword, int start) {
        // Offset 0 means a new search: the list is emptied with loading turned off around the
        // clear, and progress is shown; later pages keep the existing items.
        if (start == 0) {
            adapter.setLoadingEnabled(false);
            adapter.clear();
            adapter.setLoadingEnabled(true);
            showLoadingView();
        }
        // These writes overwrite the shared request, so onModelsLoaded judges the response against
        // this start value.
        request.start = start;
        request.guidePrice = keyword;
        request.callerType = fastType;
        Subscription subscription = ApiClient.getInstance().searchModels(request)
                .compose(RequestTransformer.create(getActivity(), new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        // A refusal shows the server's message and the hint layout.
                        ToastUtils.show(message);
                        showEmptyState(false);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        hideLoadingView();
                    }
                }))
                .subscribe((Action1<List>) this::onModelsLoaded);
        subscriptions.add(subscription);
    }

    @Override
    public String getFragmentTag() {
        return null;
    }

    // 成功搜索到车型
    public void onModelsLoaded(List<CarModel> list) {
        // Results that arrive after the text was cut to two or fewer characters are ignored, and
        // the hint layout is shown instead.
        if (searchEdit.getText().toString().trim().length() <= 2) {
            showEmptyState(false);
            return;
        }
        // A first page replaces the list, and later pages are appended below the existing items.
        if (request.start == 0) {
            adapter.setLoadingEnabled(false);
            adapter.clear();
            adapter.setLoadingEnabled(true);
        }
        // A null list, as emitted by the error handlers, is treated as no results.
        if (list != null && list.size() != 0) {
            // 搜索到的车型添加到adapter
            adapter.addItems(list);
        }
        // With nothing to show, the no-results layout replaces the hint layout.
        if (adapter.getDataSize() > 0) {
            recyclerView.showContent();
        } else {
            showEmptyState(true);
        }
        // A later page that returns nothing shows the no-more footer, and a non-empty one keeps
        // loading more possible. Example: start 20 with 0 results shows the footer.
        if (request.start > 0 && (list == null || list.size() == 0)) {
            adapter.showNoMore();
        } else if (request.start > 0) {
            recyclerView.showMore();
        }
    }

    /*-----------------------------------------------------------------------------------------*/
    public void showLoadingView() {
        recyclerView.showProgress();
    }

    public void hideLoadingView() {
        recyclerView.hideProgress();
    }
    /*-----------------------------------------------------------------------------------------*/

    public void showEmptyState(boolean isEmpty) {
        // false selects the hint layout and true selects the no-results layout; refreshEmptyView
        // then applies the choice.
        if (!isEmpty) {
            recyclerView.setEmptyView(R.layout.view_empty_fast_model);
        } else {
            recyclerView.setEmptyView(R.layout.view_empty_fast_model_result);
        }
        recyclerView.refreshEmptyView();
    }
    /*-----------------------------------------------------------------------------------------*/

    @Override
    public void setPresenter(SourceChooseContract.ChooseView view) {
        chooseView = view;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onModelClick(CarModel model) {
        // A tapped model goes straight to spec confirmation without a further step.
        chooseView.onSpecConfirmed(model);
    }
}
