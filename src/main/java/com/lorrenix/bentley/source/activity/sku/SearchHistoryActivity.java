/*
 * Runs a search screen that shows a per-user search history, live keyword suggestions and, on
 * request, banners and brand lists, then opens a result screen for the chosen keyword. Intent
 * extras are read first because hint, keyword and the history storage key feed the view setup. The
 * history list loaded from LocalStorage is one shared section: searching, deleting and clearing
 * all change it in place, and onDestroy writes it back. While text is typed, a debounced RxJava
 * pipeline swaps the history list for the suggestion list and fetches suggestions on an IO thread.
 * Hot content loads asynchronously into the same adapter that holds the history.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.view.IndexView;
import com.lorrenix.bentley.basic.module.view.recycler.StickyHeaderSepMarginLeftLine;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basicbiz.banner.BannerSectionAdapter;
import com.lorrenix.bentley.entry.domain.BrandInfo;
import com.lorrenix.bentley.entry.model.ApiEnvelope;
import com.lorrenix.bentley.entry.request.BannerRequest;
import com.lorrenix.bentley.entry.request.TypeRequest;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.search.SearchBrandAdapter;
import com.lorrenix.bentley.source.adapter.search.SearchDefaultAdapter;
import com.lorrenix.bentley.source.adapter.search.SearchHistoryDelegate;
import com.lorrenix.bentley.source.adapter.search.SearchHotBrandDelegate;
import com.lorrenix.bentley.source.adapter.search.SearchSuggestAdapter;
import com.lorrenix.bentley.source.data.WeChatApiProvider;
import com.lorrenix.bentley.source.data.domain.SearchSuggest;
import com.lorrenix.bentley.source.data.request.KeywordGoodsRequest;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import rx.Observable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SearchHistoryActivity extends BaseFragmentActivity {

    private String hint;
    private String tag;
    private String keyword;
    /**
     * Built from the user's mobile followed by the tag extra, so each user and tag pair has its
     * own history. It stays null when the extras carry no "tag".
     */
    private String historyKey;

    private RecyclerView historyList;
    private IndexView indexView;
    private RecyclerView suggestList;
    private EditText searchEdit;
    private ImageView cleanButton;
    private SearchDefaultAdapter defaultAdapter;
    /**
     * The single history section in defaultAdapter. Its items list is the one changed by
     * searchKeyword and the delete and clear callbacks, and it is the one persisted in onDestroy.
     */
    private SearchHistoryDelegate.HistoryItem historyData;
    private boolean canEmpty;
    private SearchSuggestAdapter suggestAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_activity_search_history);
        // Must run before setupViews, which reads hint, keyword and historyKey.
        readIntent();
        initViews();
        setupViews();
    }

    private void initViews() {
        historyList = findViewById(R.id.search_list_history);
        indexView = findViewById(R.id.view_index);
        suggestList = findViewById(R.id.search_list_suggest);
        searchEdit = findViewById(R.id.et_search);
        cleanButton = findViewById(R.id.ib_edit_clean);
        // Finishing leads to onDestroy, which is where the history gets saved.
        findViewById(R.id.cancel).setOnClickListener(view -> finish());
    }

    private void readIntent() {
        // With no extras, every string field stays null and canEmpty stays false.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("tag")) {
            tag = bundle.getString("tag");
            historyKey = SessionHolder.getUser().mMobile + tag;
        }
        hint = bundle.getString("hint");
        keyword = bundle.getString("keyword");
        canEmpty = bundle.getBoolean("can_empty", false);
    }

    private void setupViews() {
        searchEdit.setHint(hint);

        if (StringUtils.isNotBlank(keyword)) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(searchEdit.length());
        }

        historyList.setLayoutManager(createLinearLayoutManager());
        defaultAdapter = new SearchDefaultAdapter(this);
        historyList.setAdapter(defaultAdapter);
        historyList.addItemDecoration(new StickyHeaderDecoration(defaultAdapter));
        historyList.addItemDecoration(new StickyHeaderSepMarginLeftLine(15));
        // The index view scrolls historyList to the positions that updateIndex supplies later.
        indexView.bindRecyclerView(historyList);

        historyData = new SearchHistoryDelegate.HistoryItem();
        // Loaded before the callbacks are attached; a missing key yields the empty default list.
        historyData.items = newHistoryList();
        historyData.callback = new SearchHistoryDelegate.HistoryCallback() {
            @Override
            public void onSearch(String location) {
                searchKeyword((View) null, location);
            }

            @Override
            public void onDelete(String location) {
                // Removes the first entry equal to the tapped text, then redraws the section in
                // place.
                historyData.items.remove(location);
                defaultAdapter.updateItem(historyData);
            }

            @Override
            public void onClear() {
                // The emptied list stays in historyData, so onDestroy deletes the stored key
                // instead of writing an empty list.
                historyData.items.clear();
                defaultAdapter.remove(historyData);
            }
        };
        // The history section is only shown when stored history exists.
        if (historyData.items.size() > 0) {
            defaultAdapter.add(historyData);
        }

        searchEdit.setOnKeyListener((v, keyCode, event) -> {
            boolean res = false;
            // Only the ENTER key-up triggers a search, so one key press searches once. Key-down
            // and other keys return false and pass through.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                searchKeyword(v, searchEdit.getText().toString().trim());
                res = true;
            }

            return res;
        });
        bindCleanButton(searchEdit, cleanButton);
        setupSuggest();

        maybeLoadHot();
    }

    private void maybeLoadHot() {
        // Hot content needs both a tag and a true "showHot" extra.
        if (TextUtils.isEmpty(tag) || !getIntent().getBooleanExtra("showHot", false)) {
            return;
        }
        loadBanners();
        loadBrands();
    }

    private void setupSuggest() {
        // A non-blank pre-filled keyword shows the suggestion area straight away instead of the
        // history.
        if(!TextUtils.isEmpty(keyword) && keyword.trim().length() >0) {
            suggestList.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
            indexView.setVisibility(View.GONE);
        }

        suggestAdapter = new SearchSuggestAdapter(this);
        suggestList.setLayoutManager(createLinearLayoutManager());
        suggestList.setAdapter(suggestAdapter);
        suggestAdapter.setOnSearchSuggestListener(item -> {
            // 搜索建议
            trackPage("search_recommend_keyword_click");
            searchKeyword(searchEdit, item.word);
        });

        // RxTextView emits the current text on subscribe, so a pre-filled keyword is queried as
        // well. Values are debounced for 300 ms on the main thread, so only the text present after
        // a pause goes on through the chain.
        addSubscription(com.jakewharton.rxbinding.widget.RxTextView.textChanges(searchEdit)
                .debounce(300L, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                .onBackpressureLatest().doOnNext(charSequence -> {
                    // Empty text brings back the history and index; any other text shows the
                    // suggestion area.
                    if (TextUtils.isEmpty(charSequence.toString())) {
                        suggestList.setVisibility(View.GONE);
                        historyList.setVisibility(View.VISIBLE);
                        indexView.setVisibility(View.VISIBLE);
                    } else {
                        suggestList.setVisibility(View.VISIBLE);
                        historyList.setVisibility(View.GONE);
                        indexView.setVisibility(View.GONE);
                    }
                    // Suggestions are cleared on every debounced change, so stale words vanish
                    // even when the new text is too short to query.
                    suggestAdapter.clear();
                }).filter(charSequence -> !TextUtils.isEmpty(charSequence) && charSequence.toString().trim().length() > 1)
                .observeOn(rx.schedulers.Schedulers.io())
                .switchMap(Observable::just)
                .map(charSequence -> {
                    // This runs on the IO scheduler because execute() makes a blocking network
                    // call.
                    KeywordGoodsRequest request = new KeywordGoodsRequest();
                    request.kewWord = charSequence.toString().trim();
                    // An IO or runtime failure leaves this null, and the later filter drops null
                    // responses. For example, "a " trims to one character and is filtered out
                    // before reaching here, while "ab" gets through.
                    ApiEnvelope<SearchSuggest> response = null;
                    try {
                        response = WeChatApiProvider.getWeChatApi()
                                .suggestWord(request).execute().body();
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        Logger.printInfo("网络异常");
                    }
                    return response;
                }).retry((integer, throwable) -> throwable instanceof InterruptedIOException)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).onErrorReturn(throwable -> null)
                .filter(response -> response != null && response.data != null &&
                        response.data.suggestCarWords != null && response.data.suggestCarWords.size() > 0)
                .map(searchSuggestApiResponse -> searchSuggestApiResponse.data.suggestCarWords)
                .subscribe(strings -> suggestAdapter.replaceAll(strings))
        );
    }

    private void loadBanners() {
        BannerRequest request = new BannerRequest();
        request.bannerType = 7;
        addSubscription(ApiClient.getInstance().getBanners(request)
                .compose(RequestTransformer.create(this, new EmptyCallback()))
                .subscribe(banners -> {
                    // No section is added when the list is null or empty.
                    if (banners == null || banners.isEmpty()) {
                        return;
                    }
                    BannerSectionAdapter.BannerSection section = new BannerSectionAdapter.BannerSection();
                    section.banners = banners;
                    // Appended to the end of the adapter, so its order relative to the brand
                    // sections depends on which request finishes first.
                    defaultAdapter.add(section);
                }));
    }

    private void loadBrands() {
        TypeRequest request = new TypeRequest();
        request.type = 1;
        addSubscription(WeChatApiProvider.getWeChatApi()
                .getHotBrands(new HashMap<>())
                .compose(ResultTransformer.create(this, new ToastCallback()))
                .subscribe(brandInfos -> {
                    SearchHotBrandDelegate.HotBrandItem data = new SearchHotBrandDelegate.HotBrandItem();
                    data.brands = brandInfos;
                    // Tapping a hot brand records an analytics event and opens its series list.
                    data.callback = brand -> {
                        AnalyticsHelper.sendPageEvent(this, "search_recommend_brand_click");
                        startActivity(ListSeriesActivity.newIntent(this, brand.mBrandId, brand.mName));
                    };
                    defaultAdapter.add(data);

                    Map<String, Object> typeParam = new HashMap<>();
                    typeParam.put("goodsType", new int[]{1});

                    // The alphabetical brand list is requested only from inside the hot-brand
                    // result handler, so it never loads unless the hot brands arrive first.
                    addSubscription(WeChatApiProvider.getWeChatApi()
                            .listWeChatBrands(typeParam)
                            .compose(ResultTransformer.create(this, new ToastCallback()))
                            .subscribe(brandInfoList -> {
                                List<WeightedItem> itemList = new ArrayList<>();
                                for (BrandInfo item : brandInfoList) {
                                    SearchBrandAdapter.BrandItem brandItem = new SearchBrandAdapter.BrandItem();
                                    brandItem.brand = item;
                                    brandItem.listener = brand -> startActivity(ListSeriesActivity.newIntent(this, brand.mBrandId, brand.mName));
                                    itemList.add(brandItem);
                                }
                                // updateIndex reads positions from the adapter after the sorted
                                // insert, so it has to come second.
                                defaultAdapter.addAllSorted(itemList);
                                updateIndex();
                            }));
                }));
    }


    /**
     * Marks the position of the first brand of each initial letter for the side index.
     */
    private void updateIndex() {
        // Maps adapter position to letter. A brand is recorded when its letter's first character
        // differs from the last recorded one. For example, letters A, A, B at positions 5, 6 and 7
        // give {5: "A", 7: "B"}.
        SparseArray<String> dataMap = new SparseArray<>();
        List<WeightedItem> items = defaultAdapter.getItems();
        // Starting from a space means the first brand is recorded, unless its letter itself begins
        // with a space.
        char maxL = ' ';
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SearchBrandAdapter.BrandItem) {
                BrandInfo brand = ((SearchBrandAdapter.BrandItem) items.get(i)).brand;
                // Brands with a null id are skipped and don't reset maxL.
                if (brand.mBrandId != null && brand.mLetter.charAt(0) != maxL) {
                    dataMap.put(i, brand.mLetter);
                    maxL = brand.mLetter.charAt(0);
                }
            }
        }

        indexView.setIndexData(dataMap);
    }

    private void searchKeyword(View view, String keyword) {
        if (view instanceof EditText) {
            // The keyboard is only hidden when the caller passes an EditText; history taps pass
            // null.
            KeyboardUtils.hideKeyboard(this, (EditText) view);
        }
        // The latest keyword comes first, once; onDestroy stores the list.
        if (StringUtils.isNotBlank(keyword)) {
            // Remove then insert at the front, so the list holds no duplicates. For example, [b,
            // a, c] searched with "a" becomes [a, b, c]. Blank keywords still open the result
            // screen but are not recorded.
            historyData.items.remove(keyword);
            historyData.items.add(0, keyword);
        }
        startActivity(DetailSeriesNextActivity.newIntent(this, 0L, keyword));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the screen loses the foreground.
        KeyboardUtils.hideKeyboard(this, searchEdit);
    }

    @Override
    protected void onDestroy() {
        // This is the only place the history is persisted, so the changes from searches, deletes
        // and clears are written once, here.
        saveHistory(historyData.items);
        super.onDestroy();
    }

    private List<String> newHistoryList() {
        // What saveHistory stored under historyKey.
        return LocalStorage.getStringList(historyKey, new ArrayList<>());
    }

    private void saveHistory(List<String> data) {
        // An empty or null list removes the stored entry instead of saving an empty one.
        if (data != null && data.size() > 0) {
            LocalStorage.putStringList(historyKey, data);
        } else {
            LocalStorage.removePreference(historyKey);
        }
    }
}
