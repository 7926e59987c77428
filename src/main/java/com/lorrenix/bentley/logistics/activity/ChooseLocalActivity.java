/*
 * A two-step picker that lists provinces and then, after a tap, the cities of that province, in
 * one RecyclerView whose adapter is swapped. The province field alone decides which list onReload
 * loads. Tapping a city returns the choice as a JSON string through WebBridgeHelper when the
 * screen was opened from the web bridge, and as cityInfo and provinceInfo extras otherwise. Back
 * from the city list returns to provinces instead of closing.
 */
package com.lorrenix.bentley.logistics.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.adapter.LocalAdapter;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.logistics.request.LocationStatus;

import rx.Subscription;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 选择省份、城市
 */
public class ChooseLocalActivity extends AbsActivity {
    private RecyclerView recyclerView;
    private LocalAdapter provinceAdapter;
    private LocalAdapter cityAdapter;
    /**
     * Null while the province list is shown. Setting it switches onReload to the city request, and
     * onBackPressed clears it again.
     */
    private CategoryInfo province;
    private CategoryInfo city;

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_choose_local;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("选择省份");
        initAdapters();
        bindViews();
    }

    private void initAdapters() {
        provinceAdapter = new LocalAdapter(this);
        cityAdapter = new LocalAdapter(this);
        // Storing the tapped province and reloading sends onReload down the city branch.
        provinceAdapter.setOnItemClickListener(position -> {
            province = (CategoryInfo) provinceAdapter.getItem(position);
            setToolbarTitle("选择城市");
            onReload();
        });
        cityAdapter.setOnItemClickListener(position -> {
            city = (CategoryInfo) cityAdapter.getItem(position);
            Intent intent;
            if (WebBridgeHelper.isFromBridge(getIntent())) {
                JSONObject object = new JSONObject();
                // The chosen province's name and id are copied onto the city as its parent before
                // the JSON is built.
                if (province != null) {
                    city.fatherName = province.currentName;
                    city.fatherId = province.currentId;
                }
                try {
                    // The web side receives exactly these five keys: parentName, parentId,
                    // currentName, currentId and initial.
                    object.put("parentName", city.fatherName);
                    object.put("parentId", city.fatherId);
                    object.put("currentName", city.currentName);
                    object.put("currentId", city.currentId);
                    object.put("initial", city.initial);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent = WebBridgeHelper.createCallbackIntent(getIntent(), object.toString());
            } else {
                // Outside the bridge, the city and province objects go back as extras under
                // "cityInfo" and "provinceInfo".
                intent = new Intent();
                intent.putExtra("cityInfo", city);
                intent.putExtra("provinceInfo", province);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void onResume() {
        // Reloading on resume fetches the list again for whichever level is current.
        super.onResume();
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();

        // Cities are requested with status 2 and the province id. Provinces are requested with
        // status 1 and no id.
        if (province != null) {
            // The adapter is cleared before the request, so old items are not mixed with the new
            // response.
            cityAdapter.clearItems();
            LocationStatus status = new LocationStatus();
            status.locationId = province.currentId;
            status.status = 2;
            Subscription subscription =
                    DataServiceProvider.getDataService().getLocations(status)
                            .compose(RequestTransformer.forPage(this, createCallback()))
                            .subscribe(data -> {
                                if (null != data && data.size() > 0) {
                                    showContent();
                                    // The adapter is swapped in only when data arrives; an empty
                                    // response keeps the previous adapter behind the empty state.
                                    recyclerView.setAdapter(cityAdapter);
                                    cityAdapter.addItems(data);
                                } else {
                                    showEmpty();
                                }
                            });
            subscriptions.add(subscription);
        } else {
            provinceAdapter.clearItems();
            LocationStatus status = new LocationStatus();
            status.status = 1;
            Subscription subscription =
                    DataServiceProvider.getDataService().getLocations(status)
                            .compose(RequestTransformer.forPage(this, createCallback()))
                            .subscribe(data -> {
                                if (null != data && data.size() > 0) {
                                    showContent();
                                    recyclerView.setAdapter(provinceAdapter);
                                    provinceAdapter.addItems(data);
                                } else {
                                    showEmpty();
                                }
                            });
            subscriptions.add(subscription);
        }

    }

    private void bindViews() {

        recyclerView = (RecyclerView) findViewById(R.id.recycler_main);

        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.addItemDecoration(new SepMarginLeftLine());

        // The province list is the first one attached.
        recyclerView.setAdapter(provinceAdapter);
    }

    @Override
    public void onBackPressed() {
        // Going back from cities clears the province and puts the province adapter back without
        // fetching again. showContent hides any empty or error state left by the city request.
        if (province != null) {
            province = null;
            setToolbarTitle("选择省份");
            recyclerView.setAdapter(provinceAdapter);
            showContent();
        } else {
            finish();
        }
    }
}
