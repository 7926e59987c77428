/*
 * Lets the user pick a city in two levels: first a province list with sticky-header sections that
 * include a located-or-history section, then the cities of a tapped province. mSelectProvince
 * decides which level onReload loads, and pressing back at the city level clears it to return to
 * the provinces. Each load swaps the RecyclerView's adapter and header decoration and rebuilds the
 * side index. The pick is returned as JSON through WebBridgeHelper when the launching intent came
 * from the bridge, and otherwise as Serializable extras.
 */
package com.lorrenix.bentley.logistics.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.IndexView;
import com.lorrenix.bentley.basic.module.view.recycler.StickyHeaderSepMarginLeftLine;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.logistics.location.CityLocator;
import com.lorrenix.bentley.logistics.request.ProvinceRequest;
import com.lorrenix.bentley.logistics.request.TypeCodeRequest;
import com.lorrenix.bentley.logistics.adapter.LocalAdapter;
import com.lorrenix.bentley.logistics.adapter.ProvAndCityAdapter;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 选择城市
 */
public class SelectCityActivity extends AbsActivity {
    private RecyclerView mRecyclerView;
    private IndexView mIndexView;
    private ProvAndCityAdapter mProvAndCityAdapter;
    private LocalAdapter mLocalAdapter;
    private CategoryInfo mSelectProvince;
    private CategoryInfo mSelectCity;
    private StickyHeaderDecoration mProvHeaderDecoration;
    private StickyHeaderDecoration mLocalHeaderDecoration;

    /**
     * Sent as typeCode with the province request; it is 0 when the intent has no
     * "select_city_type".
     */
    private int cityType = 0;

    public static Intent createIntent(Context context, int cityType) {
        Intent intent = new Intent(context, SelectCityActivity.class);
        intent.putExtra("select_city_type", cityType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_select_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setEmptyText("选择省份");
        cityType = getIntent().getIntExtra("select_city_type", 0);
        // Location is requested up front so that a located city can head the province list if it
        // is known by the time the provinces load.
        CityLocator.getInstance().requestLocation(this);
        findViews();
        initAdapters();
        onReload();
    }

    private void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_main);
        mIndexView = (IndexView) findViewById(R.id.index_layout);

        mRecyclerView.setLayoutManager(createLinearLayoutManager());
        mRecyclerView.addItemDecoration(new StickyHeaderSepMarginLeftLine());
        // IndexView is bound once, and each load gives it new positions through setIndexData.
        mIndexView.bindRecyclerView(mRecyclerView);
    }

    private void initAdapters() {

        mProvAndCityAdapter = new ProvAndCityAdapter(this);
        mProvHeaderDecoration = new StickyHeaderDecoration(mProvAndCityAdapter);

        mProvAndCityAdapter.setOnCitySelectedListener(categoryInfo -> {
            // An item with a parent, or with an id of 0 or less, counts as a city and is returned
            // at once; fatherId 0 with currentId 5 counts as a province and loads its cities
            // instead.
            if (categoryInfo.fatherId > 0 || categoryInfo.currentId <= 0) {
                // 点击城市
                mSelectCity = categoryInfo;
                returnResult();
            } else {
                // 点击省份
                mSelectProvince = categoryInfo;
                onReload();
            }
        });

        mLocalAdapter = new LocalAdapter(this);
        mLocalHeaderDecoration = new StickyHeaderDecoration(mLocalAdapter);
        // A tap at the city level is always a final pick.
        mLocalAdapter.setOnItemClickListener(position -> {

            trackPage("tms_other_city_click");

            mSelectCity = (CategoryInfo) mLocalAdapter.getItem(position);
            returnResult();
        });
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        // A set mSelectProvince means the city level is the one to load.
        if (mSelectProvince != null) {
            loadCities();
        } else {
            loadProvinces();
        }
    }

    private void loadProvinces() {
        setEmptyText("选择省份");
        showProgress();

        TypeCodeRequest typeCodeRequest = new TypeCodeRequest();
        typeCodeRequest.typeCode = cityType;
        Subscription subscription = DataServiceProvider.getDataService().getProvinces(typeCodeRequest)
            .compose(RequestTransformer.toResult(this, createCallback()))
            .subscribe(categoryListResult -> {
                showContent();
                if (categoryListResult != null) {
                    String locationCity = CityLocator.getInstance().getCity();
                    // If no city has been located yet, the list keeps only the server's history
                    // entries.
                    if (!TextUtils.isEmpty(locationCity)) {
                        // 删除默认定位城市
                        for (CategoryInfo categoryInfo : categoryListResult.hisLocations) {
                            if (categoryInfo.currentName.equals(locationCity)) {
                                // Only the first entry with the located name is removed, and the
                                // break leaves the for-each loop before its iterator moves on over
                                // the changed list.
                                categoryListResult.hisLocations.remove(categoryInfo);
                                break;
                            }
                        }
                        // 添加到当前列表最上方
                        String district = CityLocator.getInstance().getDistrict();
                        // A new entry built from the located city and district goes in at position
                        // 0.
                        categoryListResult.hisLocations.add(0, new CategoryInfo(locationCity, district, 0));
                    }

                    // Both decorations are removed first, so only the one for the new adapter
                    // draws and repeated reloads never add the same decoration twice.
                    removeDecorations();
                    mProvAndCityAdapter.setCityData(categoryListResult);
                    mRecyclerView.setAdapter(mProvAndCityAdapter);
                    mRecyclerView.addItemDecoration(mProvHeaderDecoration);
                    updateProvIndex();
                    showContent();
                }
            });
        subscriptions.add(subscription);
    }

    private void loadCities() {
        setEmptyText("选择城市");
        showProgress();

        ProvinceRequest provinceRequest = new ProvinceRequest();
        provinceRequest.provinceId = mSelectProvince.currentId;
        Subscription subscription = DataServiceProvider.getDataService().getCities(provinceRequest)
            .compose(RequestTransformer.toResult(this, createCallback()))
            .subscribe(localResult -> {
                // A null or empty city list shows the empty state and keeps the previous adapter.
                if (localResult != null && localResult.size() > 0) {
                    removeDecorations();
                    mLocalAdapter.clearItems();
                    mLocalAdapter.addItems(localResult);
                    mRecyclerView.setAdapter(mLocalAdapter);
                    mRecyclerView.addItemDecoration(mLocalHeaderDecoration);
                    updateLocalIndex();
                    showContent();
                } else {
                    showEmpty();
                }
            });
        addSubscription(subscription);
    }

    private void removeDecorations() {
        mRecyclerView.removeItemDecoration(mProvHeaderDecoration);
        mRecyclerView.removeItemDecoration(mLocalHeaderDecoration);
    }

    @Override
    public void onBackPressed() {
        // At the city level, back returns to the province list instead of closing the page.
        if (mSelectProvince != null) {
            mSelectProvince = null;
            onReload();
        } else {
            super.onBackPressed();
        }
    }

    private void updateLocalIndex() {
        SparseArray<String> indexSuccessMap = new SparseArray<>();
        char lastChar = ' ';
        // Maps the first adapter position of each new initial to that initial and skips blank
        // ones, so initials A, A, B, blank, B give {0: A, 2: B}. Only the first character is
        // compared.
        for (int i = 0; i < mLocalAdapter.getDataSize(); i++) {
            String initial = ((CategoryInfo) mLocalAdapter.getItems().get(i)).initial;
            if (!StringUtils.isNotBlank(initial) || initial.charAt(0) == lastChar) {
                continue;
            }
            indexSuccessMap.put(i, initial);
            lastChar = initial.charAt(0);
        }
        mIndexView.setIndexData(indexSuccessMap);
    }

    private void updateProvIndex() {
        SparseArray<String> indexSuccessMap = new SparseArray<>();
        char lastChar = ' ';
        for (int i = 0; i < mProvAndCityAdapter.getDataSize(); i++) {
            String initial = mProvAndCityAdapter.getItems().get(i).initial;
            // Section labels are cut to one character for the index, so "定位/历史" shows as 定 and
            // "热门城市" as 热.
            if ("定位/历史".equals(initial)) {
                initial = "定";
            }
            if ("热门城市".equals(initial)) {
                initial = "热";
            }
            if (!StringUtils.isNotBlank(initial) || initial.charAt(0) == lastChar) {
                continue;
            }
            indexSuccessMap.put(i, initial);
            lastChar = initial.charAt(0);
        }
        mIndexView.setIndexData(indexSuccessMap);
    }

    private void returnResult() {
        Intent data;
        // Bridge callers get a JSON string, and other callers get the CategoryInfo objects as
        // extras.
        if (WebBridgeHelper.isFromBridge(getIntent())) {
            JSONObject result = new JSONObject();
            // When a province was tapped first, its name and id overwrite the city's parent
            // fields; a city picked at the top level keeps its own.
            if (mSelectProvince != null) {
                mSelectCity.fatherName = mSelectProvince.currentName;
                mSelectCity.fatherId = mSelectProvince.currentId;
            }
            try {
                result.put("parentName", mSelectCity.fatherName);
                result.put("parentId", mSelectCity.fatherId);
                result.put("currentName", mSelectCity.currentName);
                result.put("currentId", mSelectCity.currentId);
                result.put("initial", mSelectCity.initial);
            } catch (JSONException e) {
                // After a JSONException, the fields already put are still sent.
                e.printStackTrace();
            }
            data = WebBridgeHelper.createCallbackIntent(getIntent(), result.toString());
        } else {
            data = new Intent();
            data.putExtra("cityInfo", mSelectCity);
            // provinceInfo is null when the city was picked at the province level.
            data.putExtra("provinceInfo", mSelectProvince);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
