/*
 * Lets the user pick a province and then a city from AreaCache, using one RecyclerView that
 * switches between a province adapter and a city adapter. initData reads the preselected ids from
 * the intent, builds both adapters through setupAdapters and then fills the province list. A
 * province click switches the view to that province's cities, and back returns to the provinces. A
 * city click, or a province with no cities, ends in finishWithResult. That method posts an
 * ItemInfo on RxBus and returns the choice either as a JSON callback for a web bridge caller or as
 * plain extras.
 */
package com.lorrenix.bentley.auth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.adapter.CityAdapter;
import com.lorrenix.bentley.auth.adapter.ProvinceAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.module.util.AreaItem;
import com.lorrenix.bentley.basic.module.util.CityInfo;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.entry.event.ItemInfo;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthChooseCityActivity extends AbsActivity {
    /**
     * Ids of the current choice: the province id is set by a province click, and the city id stays
     * -1 until a city is picked.
     */
    private Long selectedProvinceId = 0L;
    private Long selectedCityId = 0L;

    private String provinceName = "";
    private String cityName = "";

    private AreaCache areaManager;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    /**
     * Preselected ids from the launching intent, handed to the two adapters; each is -1 when its
     * extra is absent.
     */
    private Long provinceId;
    private Long cityId;

    /**
     * True while the city list is shown; both the province click handler and back navigation
     * depend on it.
     */
    private boolean inCityMode = false;

    private RecyclerView recyclerView;

    /**
     * Opens with the province and city already marked (-1 for none).
     */
    public static Intent newIntent(Context context, int provinceId, int cityId) {
        Intent intent = new Intent(context, AuthChooseCityActivity.class);
        // Stored as longs to match the getLongExtra reads in initData.
        intent.putExtra("choose_province_id", (long) provinceId);
        intent.putExtra("choose_city_id", (long) cityId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        provinceId = intent.getLongExtra("choose_province_id", -1);
        cityId = intent.getLongExtra("choose_city_id", -1);
        setupAdapters();
        loadProvinces();
    }

    /**
     * Must run after setupAdapters, which creates provinceAdapter. It also sets areaManager, which
     * the province click handler reads later.
     */
    private void loadProvinces() {
        areaManager = AreaCache.getInstance();
        provinceAdapter.addItems(areaManager.getProvinces());
    }

    private void setupAdapters() {
        setToolbarTitle("选择城市");
        provinceAdapter = new ProvinceAdapter(this, provinceId);
        cityAdapter = new CityAdapter(this, cityId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SepMarginLeftLine(15));
        recyclerView.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener(position -> {
            AreaItem item = (AreaItem) provinceAdapter.getItem(position);
            // The guard makes province clicks do nothing once city mode is on.
            if (!inCityMode) {
                inCityMode = true;
                selectedProvinceId = item.mProId;
                provinceName = item.mName;
                // Resetting the city here means a province with no cities returns -1 and an empty
                // city name.
                selectedCityId = -1L;
                cityName = "";

                recyclerView.setAdapter(cityAdapter);
                // Cleared first so that cities from a previously opened province don't remain
                // after going back and choosing another.
                cityAdapter.clearItems();
                List<CityInfo> cities = areaManager.getCitiesByProvince(selectedProvinceId);
                // A province without cities is itself the final answer, so the screen finishes at
                // once.
                if (cities == null || cities.size() == 0) {
                    finishWithResult();
                } else {
                    cityAdapter.addItems(cities);
                }
            }
        });
        cityAdapter.setOnItemClickListener(position -> {
            CityInfo cityInfo = (CityInfo) cityAdapter.getItem(position);
            selectedCityId = cityInfo.mCityId;
            cityName = cityInfo.mName;
            finishWithResult();
        });
    }

    private void finishWithResult() {
        // minValue and maxValue carry the province and city ids, narrowed to int.
        ItemInfo info = new ItemInfo();
        info.name = provinceName;
        info.description = cityName;
        info.minValue = selectedProvinceId.intValue();
        info.maxValue = selectedCityId.intValue();

        RxBus.getInstance().post(info);
        Intent intent;
        if (WebBridgeHelper.isFromBridge(getIntent())) {
            JSONObject data = new JSONObject();
            // Only the bridge path puts the province in place of an empty city; the RxBus event
            // above was already posted with the empty name.
            if (StringUtils.isEmpty(cityName)) {
                cityName = provinceName;
            }
            try {
                data.put("province", provinceName);
                data.put("city", cityName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent = WebBridgeHelper.createCallbackIntent(getIntent(), data.toString());
        } else {
            intent = new Intent();
            intent.putExtra("choose_province_name", provinceName);
            intent.putExtra("choose_city_name", cityName);
            intent.putExtra("choose_province_id", selectedProvinceId.intValue());
            intent.putExtra("choose_city_id", selectedCityId.intValue());
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back from the city list returns to the provinces instead of closing. The city adapter
        // keeps its items until the next province click clears them.
        if (inCityMode) {
            inCityMode = false;
            recyclerView.setAdapter(provinceAdapter);
        } else {
            super.onBackPressed();
        }
    }
}
