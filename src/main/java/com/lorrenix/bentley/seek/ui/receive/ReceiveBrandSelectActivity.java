/*
 * Shows the full brand list with sticky letter headers and a side index, and returns the brands
 * the user picks. initData takes the earlier selection from the saved state or the launching
 * intent, wires the adapter, decoration and index, then calls onReload. The load's success handler
 * fills the adapter with the popular brands first and then the full list, and rebuilds the index
 * from that order. Confirming only submits once a load has succeeded. A successful submit returns
 * the submitted list under the same key and closes the screen.
 */
package com.lorrenix.bentley.seek.ui.receive;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.IndexView;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.request.SpecRequest;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.BrandListResponse;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 「接收信息-品牌选择页」
 */
public class ReceiveBrandSelectActivity extends AbsActivity {

    /**
     * One key serves the incoming intent extra, the saved state bundle and the result intent, so
     * the caller must read and write the same string.
     */
    private static final String SELECTED_BRAND_INFO = "selected_brand_info";

    private BrandChooseListAdapter adapter;
    /**
     * Set only in the load success handler, so tapping confirm before the list has arrived does
     * nothing.
     */
    private boolean brandChanged = false;
    private List<Brand> selectedBrands = new ArrayList<>();
    RecyclerView recyclerView;
    IndexView indexView;

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        indexView = (IndexView) findViewById(R.id.indexView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seek_fragment_select_brand;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindViews();
        setToolbarTitleRes(R.string.seek_select_receive_brand);
        setRightTextRes(R.string.ensure, view -> {
            confirmSelection();
        });
        setRightTextColor(R.color.black_373737);

        // A restored state takes priority over the intent, so a recreated screen keeps the list it
        // wrote in onSaveInstanceState.
        if (savedInstanceState != null) {
            selectedBrands = (List<Brand>) savedInstanceState.getSerializable(SELECTED_BRAND_INFO);
        } else {
            selectedBrands = (List<Brand>) getIntent().getSerializableExtra(SELECTED_BRAND_INFO);
        }

        recyclerView.setLayoutManager(createLinearLayoutManager());
        // The adapter is given the earlier selection, and its getSelectedBrands later supplies the
        // list that confirmSelection submits.
        adapter = new BrandChooseListAdapter(this, selectedBrands, 1);

        recyclerView.setAdapter(adapter);
        // The sticky headers come from the same adapter, and the index view is bound to this list;
        // buildIndex later supplies it with positions.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
        indexView.bindRecyclerView(recyclerView);

        onReload();
    }

    @Override
    protected void onReload() {
        showProgress();


        SpecRequest request = new SpecRequest();

        // Refusals show the server message and failures show the network error state, through the
        // callback given to the transformer.
        Subscription s = ApiClient.getInstance()
                .fetchAllBrands(request)
                .compose(RequestTransformer.create(this, new Callback() {
                    @Override
                    public void onRefused(String resultCode, String message) {
                        showError(message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showNetworkError();
                    }
                }))
                .subscribe(apiResult -> {
                    if (apiResult != null) {
                        showContent();
                        // Clearing first keeps a reload from stacking a second copy. Popular
                        // brands are relabelled so they share one header and are placed before the
                        // full list, so a brand in both lists appears twice.
                        adapter.clearItems();
                        adapter.appendItems(markPopularBrands(apiResult.commonBrands))
                                .addItems(apiResult.brands);

                        buildIndex();
                        brandChanged = true;
                    }
                });

        subscriptions.add(s);
    }

    /**
     * 构建索引
     */
    private void buildIndex() {
        // A space starts the run, so the first non-blank letter always opens an index entry.
        char preLetter = ' ';
        SparseArray<String> indexMap = new SparseArray<>();
        // 构建索引
        for (int i = 0; i < adapter.getDataSize(); i++) {
            String letter = adapter.getItems().get(i).brandLetter;
            // The popular label enters the index as its single first character, matching the short
            // labels used for the other groups.
            if ("常用品牌".equals(letter)) {
                letter = "常";
            }
            if (StringUtils.isNotBlank(letter)) {
                if (letter.charAt(0) != preLetter) {
                    indexMap.put(i, letter);
                    preLetter = letter.charAt(0);
                }
            }
        }
        indexView.setIndexData(indexMap);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves the list that arrived from the intent or an earlier saved state, not the
        // adapter's current picks.
        outState.putSerializable(SELECTED_BRAND_INFO, (Serializable) selectedBrands);
    }

    private void confirmSelection() {
        if (brandChanged) {
            submitBrands(adapter.getSelectedBrands());
        }
    }

    private void submitBrands(List<Brand> brands) {
        // The BrandListResponse type doubles as the request body. finish is only reached in the
        // success handler, so after an error the screen stays open with the picks intact.
        BrandListResponse request = new BrandListResponse();
        request.brandList = brands;
        Subscription s = SeekServiceProvider.getService().pushBrand(request).compose(RequestTransformer.create(this, new ToastCallback())).subscribe(
                apiResult -> {
                    Intent intent = new Intent();
                    intent.putExtra(SELECTED_BRAND_INFO, (Serializable) brands);
                    setResult(RESULT_OK, intent);
                    finish();
                });
        subscriptions.add(s);
    }

    /**
     * 标注常用品牌
     */
    private List<Brand> markPopularBrands(List<Brand> brands) {
        // The given Brand objects are changed in place so they group under one header. A null or
        // empty list is returned as it came.
        if (brands != null && brands.size() > 0) {
            for (Brand brand : brands) {
                brand.brandLetter = "常用品牌";
            }
        }
        return brands;
    }
}
