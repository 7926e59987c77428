/*
 * Shows the list of brands grouped by letter, with sticky headers and a side letter index.
 * initViews finds the list and index views, and initData wires the adapter, both header
 * decorations and the index to the list before calling onReload. onReload clears the adapter and
 * requests brands with type 0. It then drops entries whose letter is "1", adds the rest and
 * rebuilds the index from the adapter's contents.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.IndexView;
import com.lorrenix.bentley.basic.module.view.recycler.StickyHeaderSepMarginLeftLine;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.request.TypeRequest;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.BrandAdapter;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 品牌列表
 */
public class ListBrandActivity extends AbsActivity {
    private RecyclerView recyclerView;
    private IndexView indexView;
    private BrandAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_brand;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recycler_brand);
        indexView = findViewById(R.id.index_layout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setToolbarTitle("所有品牌");

        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new BrandAdapter(this);
        recyclerView.setAdapter(adapter);
        // The adapter is passed to the sticky-header decoration so the headers are drawn from the
        // same data the list shows.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
        recyclerView.addItemDecoration(new StickyHeaderSepMarginLeftLine());
        recyclerView.setHasFixedSize(true);

        // The index is bound to the list here, but it has no data until updateIndexData runs after
        // the first successful load.
        indexView.bindRecyclerView(recyclerView);

        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();

        // Clearing first means a reload replaces the brands instead of appending a second copy
        // after the old ones.
        adapter.clearItems();
        showProgress();

        TypeRequest request = new TypeRequest();
        request.type = 0;
        addSubscription(
                ApiClient.getInstance().fetch(request)
                        .compose(RequestTransformer.bind(this, createCallback()))
                        .map(r -> r.brands)
                        .subscribe(list -> {
                            showContent();

                            // Drop the entries filed under the letter "1"
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if ((list.get(i)).mLetter.equals("1")) {
                                    list.remove(i);
                                }
                            }

                            adapter.addItems(list);
                            // This must follow addItems because the index is computed by reading
                            // the adapter's items, not the response list.
                            updateIndexData();

                        })
        );
    }


    /**
     * Maps the adapter position where each new first character starts to that letter string. For
     * example, letters A, A, B, C, C give {0:"A", 2:"B", 3:"C"}. Blank letters are skipped and do
     * not change curLetter. Only the first character is compared, and only against the previous
     * recorded one.
     */
    private void updateIndexData() {
        SparseArray<String> indexDatas = new SparseArray<>();
        char curLetter = ' ';
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The cast requires every adapter item to be a BrandInfo.
            String letter = ((com.lorrenix.bentley.entry.domain.BrandInfo) adapter.getItems().get(i)).mLetter;
            if (StringUtils.isNotBlank(letter) && letter.charAt(0) != curLetter) {
                indexDatas.put(i, letter);
                curLetter = letter.charAt(0);
            }
        }
        indexView.setIndexData(indexDatas);
    }
}
