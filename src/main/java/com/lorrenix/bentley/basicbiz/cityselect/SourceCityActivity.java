/*
 * Runs a two-step pick inside one choose fragment: first a province list, then the cities of the
 * chosen province. The inCitySelection flag switches between the two steps. loadData reads from
 * AreaCache whichever list the flag selects, and the fragment is reloaded and retitled after each
 * flag change. A finished pick is posted on RxBus as a ProvinceCityPair and also returned to the
 * caller in "province" and "city" extras. Cancelling during the city step goes back to provinces;
 * cancelling during the province step closes the activity.
 */
package com.lorrenix.bentley.basicbiz.cityselect;

import android.app.Activity;
import android.content.Intent;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.module.util.CityInfo;
import com.lorrenix.bentley.basic.module.util.AreaItem;
import com.lorrenix.bentley.basic.module.util.ProvinceCityPair;
import com.lorrenix.bentley.basicbiz.BaseChooseActivity;
import com.lorrenix.bentley.basicbiz.SourceChooseFragment;

import java.util.List;

/**
 * 先选择省份，后选择城市
 */
public class SourceCityActivity extends BaseChooseActivity {

    private int cityId;
    private int provinceId;

    private AreaItem selectedProvince;
    private List<AreaItem> provinces;
    private CityInfo selectedCity;
    private List<CityInfo> cities;

    private AreaCache cityManager;

    /**
     * A null province or city id is sent as -1, the same value initViews falls back to when an
     * extra is missing.
     */
    public static void start(Activity activity, int requestCode, Integer pro, Integer city) {
        Intent intent = new Intent(activity, SourceCityActivity.class);
        intent.putExtra("province", pro == null ? -1 : pro);
        intent.putExtra("city", city == null ? -1 : city);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initViews() {
        Intent in = getIntent();
        if (null != in) {
            provinceId = in.getIntExtra("province", -1);
            cityId = in.getIntExtra("city", -1);
        }
    }

    @Override
    public void initData() {
        chooseFragment = SourceChooseFragment.newInstance("省份");

        showFragment(chooseFragment);
    }

    /**
     * False while provinces are listed, true while the cities of provinceId are listed.
     */
    private boolean inCitySelection = false;

    @Override
    public void loadData() {
        if (cityManager == null) {
            cityManager = AreaCache.getInstance();
        }
        if (!inCitySelection) {
            provinces = cityManager.getProvinces();
            chooseFragment.showItems(provinces);
        } else {
            // When this branch runs, provinceId has already been overwritten by onItemSelected
            // with the chosen province's id.
            cities = cityManager.getCitiesByProvince((long) provinceId);
            chooseFragment.showItems(cities);
        }
    }

    @Override
    public void cancelChoose() {
        // 如果城市选择中，则回到省份选择界面
        if (inCitySelection) {
            inCitySelection = false;
            cities = null;
            selectedCity = null;
            chooseFragment.reloadData();
            chooseFragment.setTitle("省份");
        } else {
            finish();
        }
    }

    @Override
    public void onItemSelected(int position) {
        if (!inCitySelection) {
            selectedProvince = provinces.get(position);
            // The id object is converted through its string form, so it must print as a plain
            // integer within int range.
            provinceId = Integer.valueOf(selectedProvince.mProId.toString());
            if (!selectedProvince.hasNextLevel()) {
                // 该省份没有下级城市，直接返回结果
                finishWithResult();
            } else {
                inCitySelection = true;
                chooseFragment.reloadData();
                chooseFragment.setTitle("城市");
            }
        } else {
            selectedCity = cities.get(position);
            cityId = Integer.valueOf(selectedCity.mCityId.toString());
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // 发出通知
        RxBus.getInstance().post(new ProvinceCityPair(selectedProvince, selectedCity));

        Intent i = new Intent();
        i.putExtra("province", selectedProvince);
        i.putExtra("city", selectedCity);
        setResult(RESULT_OK, i);

        finish();
    }

    @Override
    public void onCustomTextEntered(String customText) {
        // no impl
    }

}
