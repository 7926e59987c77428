/*
 * Shows the brand-picking step of the car selection flow. On view creation it reads the spec and
 * select type from its arguments, sets up a list with divider and sticky-header decorations plus a
 * side letter index, and requests brands. A select type of 1 uses the recent-brands endpoint, 2
 * the popular-brands endpoint, and any other value the all-brands endpoint. Each result puts the
 * common brands first, tagged with the common-brands label, then groups everything by letter,
 * stores it in brands and shows it, and the index is rebuilt after every display. A tap reports
 * brands.get(position) to the chooseView given through setPresenter, which must be set before any
 * click or back press.
 */
package com.lorrenix.bentley.basicbiz.carselect.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.view.IndexView;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.SourceChooseContract;
import com.lorrenix.bentley.basicbiz.carselect.adapter.SourceBrandAdapter;
import com.lorrenix.bentley.basicbiz.carselect.decoration.DividerItemDecoration;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.model.Standard;
import com.lorrenix.bentley.entry.request.SpecRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择品牌Fragment
 */
public class SourceBrandFragment extends AbsBasePagerFragment implements SourceChooseContract.ChooseStep {
    /**
     * Wraps the inner RecyclerView and its progress display; its load listener calls loadBrands
     * again.
     */
    private PullRecyclerView recyclerView;
    /**
     * Receives back, search and brand-selection events; it is only assigned in setPresenter, and
     * every click handler dereferences it.
     */
    private SourceChooseContract.ChooseView chooseView;
    /**
     * Grouped list from the last successful load; the item click listener indexes it by adapter
     * position, so it must hold the same items in the same order as the adapter.
     */
    private List<Brand> brands;

    private TextView titleView;
    private View searchView;
    private SourceBrandAdapter adapter;
    private IndexView indexView;

    /**
     * Read from the arguments in setupViews; it is sent with every brand request and decides
     * whether the search entry is visible.
     */
    private int spec;
    /**
     * 1 selects recent brands and 2 popular brands; any other value, including the 0 read when the
     * key is missing, selects all brands.
     */
    private int selectType;

    public void onBack() {
        chooseView.onBack();
    }

    /*
     * 点击品牌页面的搜索，直接跳到快速选车
     */
    public void onFastModelClicked() {
        chooseView.onFastModelClicked();
    }

    /**
     *
     * @param spec 规格
     * @param selectType 选车类型
     * @return fragment
     */
    public static SourceBrandFragment newInstance(int spec, int selectType) {
        // Both values go into the arguments Bundle under "spec" and "select_type", so they are
        // kept when the system recreates the fragment; setupViews reads them back with the same
        // keys.
        SourceBrandFragment fragment = new SourceBrandFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("spec", spec);
        bundle.putInt("select_type", selectType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car_selector_brand, container, false);
        // bindViews must run before setupViews, because setupViews dereferences titleView,
        // searchView, recyclerView and indexView.
        bindViews(v);
        setupViews();
        return v;
    }

    private void bindViews(View v) {
        titleView = v.findViewById(R.id.title);
        searchView = v.findViewById(R.id.view_search);
        recyclerView = v.findViewById(R.id.recycler_brand);
        indexView = v.findViewById(R.id.index_brand);

        // 返回
        v.findViewById(R.id.left_btn).setOnClickListener(view -> {
            onBack();
        });

        // 点击搜索直接跳到快速选车
        searchView.setOnClickListener(view -> {
            onFastModelClicked();
        });
    }

    private void setupViews() {
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, so an absent type falls through to the
            // all-brands request.
            spec = getArguments().getInt("spec");
            selectType = getArguments().getInt("select_type");
        }
        titleView.setText("选择品牌");

        // The search shortcut to quick selection is offered only when Standard.isChinaSpec accepts
        // the spec.
        searchView.setVisibility(
                Standard.isChinaSpec(spec) ? View.VISIBLE : View.GONE
        );

        adapter = new SourceBrandAdapter(getActivity());
        adapter.setOnItemClickListener(position -> {
            // The position is looked up in brands, not in the adapter; this holds because
            // displayBrands fills the adapter from that same list.
            chooseView.onBrandSelected(brands.get(position));
        });
        recyclerView.setLayoutManager(createVerticalLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new DividerItemDecoration()
        );
        // The sticky headers are built from the adapter, so they follow whatever displayBrands
        // last loaded.
        recyclerView.addItemDecoration(
                new StickyHeaderDecoration(adapter)
        );
        // Tells the RecyclerView that changes to its content do not change its own size, so an
        // adapter update does not force a new layout of the parent.
        recyclerView.getRecyclerView().setHasFixedSize(true);
        // The load listener repeats the whole request rather than fetching a further page; refresh
        // is turned off on the next line.
        recyclerView.setOnLoadListener(this::loadBrands);
        recyclerView.setRefreshEnable(false);
        // The index binds to the inner RecyclerView so that tapping a letter can scroll to the
        // positions that updateIndexView records.
        indexView.bindRecyclerView(recyclerView.getRecyclerView());

        /*---------- load data ---------*/
        loadBrands();
    }

    /**
     * Shows progress, builds a SpecRequest that carries only spec, and subscribes to one of three
     * endpoints chosen by selectType. The three branches differ only in the endpoint they call.
     * Refusals and failures hide progress through buildCallback, and success passes the grouped
     * list to displayBrands.
     */
    private void loadBrands() {
        showLoadingView();
        SpecRequest request = new SpecRequest();
        request.spec = spec;
        addSubscription(
                selectType == 1 ?
                        ApiClient.getInstance().fetchRecentBrands(request)
                                .compose(RequestTransformer.create(getContext(), buildCallback()))
                                .map(brandListGroup -> {
                                    // Common brands are added first so that their shared label
                                    // becomes the first key in groupByLetter's insertion-ordered
                                    // map. Either part of the response may be null and is then
                                    // skipped.
                                    List<Brand> list = new ArrayList<>();
                                    if (brandListGroup.commonBrands != null) {
                                        list.addAll(markCommonBrands(brandListGroup.commonBrands));
                                    }
                                    if (brandListGroup.brands != null) {
                                        list.addAll(brandListGroup.brands);
                                    }
                                    return list;
                                })
                                .subscribe(brandList -> {
                                    // brands is assigned before the list is displayed, so the
                                    // click lookup always matches the rows on screen.
                                    brands = groupByLetter(brandList);
                                    displayBrands(brands);
                                })
                        :
                        selectType == 2 ?
                                ApiClient.getInstance().fetchPopularBrands(request)
                                        .compose(RequestTransformer.create(getContext(), buildCallback()))
                                        .map(brandListGroup -> {
                                            List<Brand> list = new ArrayList<>();
                                            if (brandListGroup.commonBrands != null) {
                                                list.addAll(markCommonBrands(brandListGroup.commonBrands));
                                            }
                                            if (brandListGroup.brands != null) {
                                                list.addAll(brandListGroup.brands);
                                            }
                                            return list;
                                        })
                                        .subscribe(brandList -> {
                                            brands = groupByLetter(brandList);
                                            displayBrands(brands);
                                        })
                                :
                                // default by all
                                ApiClient.getInstance().fetchAllBrands(request)
                                        .compose(RequestTransformer.create(getContext(), buildCallback()))
                                        .map(brandListGroup -> {
                                            List<Brand> list = new ArrayList<>();
                                            if (brandListGroup.commonBrands != null) {
                                                list.addAll(markCommonBrands(brandListGroup.commonBrands));
                                            }
                                            if (brandListGroup.brands != null) {
                                                list.addAll(brandListGroup.brands);
                                            }
                                            return list;
                                        })
                                        .subscribe(brandList -> {
                                            brands = groupByLetter(brandList);
                                            displayBrands(brands);
                                        })
        );
    }

    /**
     * Overwrites brandLetter in place on each given Brand with the common-brands label and returns
     * the same objects in a new list. Null or empty input gives an empty list.
     */
    private List<Brand> markCommonBrands(List<Brand> commonBrands) {
        List<Brand> list = new ArrayList<>();
        if (commonBrands != null && commonBrands.size() > 0) {
            for (Brand b : commonBrands) {
                b.brandLetter = "常用品牌";
                list.add(b);
            }
        }
        return list;
    }

    /**
     * Gathers brands that share a brandLetter and keeps the first-seen order of the letters as
     * well as the order inside each group. Example: letters A, B, A, C come out as A, A, B, C.
     * Null or empty input is returned unchanged.
     */
    private List<Brand> groupByLetter(List<Brand> brandList) {
        if (brandList == null || brandList.size() == 0) {
            return brandList;
        }
        // A LinkedHashMap keeps its keys in insertion order; an unordered map would shuffle the
        // sections and the index positions built from them.
        Map<String, List<Brand>> brandsMap = new LinkedHashMap<>();
        for (Brand b : brandList) {
            // A null letter is set to the empty string on the Brand itself, so all such brands
            // share one group; updateIndexView adds no index entry for that group.
            if (b.brandLetter == null) {
                b.brandLetter = "";
            }
            List<Brand> brands = brandsMap.get(b.brandLetter);
            if (brands == null) {
                List<Brand> list = new ArrayList<>();
                list.add(b);
                brandsMap.put(b.brandLetter, list);
            } else {
                brands.add(b);
            }
        }
        List<Brand> list = new ArrayList<>();
        Collection<List<Brand>> values = brandsMap.values();
        for (List<Brand> brands : values) {
            list.addAll(brands);
        }
        return list;
    }

    /**
     * Both a refusal and a failure only hide the progress, so the list keeps the items it showed
     * before.
     */
    private Callback buildCallback() {
        return new Callback() {
            @Override
            public void onRefused(String code, String message) {
                hideLoadingView();
            }

            @Override
            public void onFailure(Throwable t) {
                hideLoadingView();
            }
        };
    }

    @Override
    public String getFragmentTag() {
        return "选择品牌";
    }

    /*-----------------------------------------------------------------------------------------*/
    public void displayBrands(final List<Brand> brandList) {
        // Clearing first makes each load replace the rows rather than append them, which keeps
        // adapter positions aligned with brands.
        adapter.clearItems();
        adapter.addItems(brandList);
        updateIndexView();
    }

    /**
     * Maps the adapter position of the first item in each run of letters to that letter, so the
     * index knows where each section starts. The common-brands label is shortened to its first
     * character. Example: letters label, label, A, A, B give {0: shortened label, 2: "A", 4: "B"}.
     */
    private void updateIndexView() {
        SparseArray<String> indexData = new SparseArray<>();
        // Holds the first character of the most recently indexed letter. Comparison uses only that
        // character, so "A" and "Ab" share one entry.
        char len = ' ';
        for (int i = 0; i < adapter.getDataSize(); i++) {
            // The cast expects every adapter item to be a Brand.
            String letter = ((Brand) adapter.getItems().get(i)).brandLetter;
            if ("常用品牌".equals(letter)) {
                letter = "常";
            }
            // Blank letters, including the empty string set by groupByLetter, are skipped and
            // never change the tracked character.
            if (StringUtils.isNotBlank(letter) && letter.charAt(0) != len) {
                indexData.put(i, letter);
                len = letter.charAt(0);
            }
        }
        indexView.setIndexData(indexData);
    }
    /*-----------------------------------------------------------------------------------------*/

    public void showLoadingView() {
        recyclerView.showProgress();
    }

    public void hideLoadingView() {
        recyclerView.hideProgress();
    }

    /*-----------------------------------------------------------------------------------------*/

    @Override
    public void setPresenter(SourceChooseContract.ChooseView view) {
        chooseView = view;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // Adds to the inherited subscriptions collection, the same one that loadBrands feeds.
        subscriptions.add(subscription);
    }
}
