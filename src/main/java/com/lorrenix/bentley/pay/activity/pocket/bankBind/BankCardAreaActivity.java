/*
 * Lets the user drill down from province to city to county in one RecyclerView, then returns the
 * chosen area to the caller as a result. Each level is fetched from the pay API and shown by
 * swapping one of three adapters onto the same list, while the step field (0 province, 1 city, 2
 * county) records the level last requested. Clicks store the chosen item and load the next level,
 * so loadCities needs selectedProvince and loadCounties needs selectedCity to be set first. Reload
 * and back both read step, to re-fetch the current level or go back one level.
 */
package com.lorrenix.bentley.pay.activity.pocket.bankBind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.bank.BankAreaAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer.bank.AreaItem;
import com.lorrenix.bentley.pay.transfer.bank.BindArea;
import com.lorrenix.bentley.pay.transfer.bank.ProvinceItem;
import com.lorrenix.bentley.pay.bankcard2.BankCodeRequest;

import java.util.List;

public class BankCardAreaActivity extends AbsActivity {

    private RecyclerView recyclerView;

    private BankAreaAdapter provinceAdapter;
    private BankAreaAdapter cityAdapter;
    private BankAreaAdapter countyAdapter;

    private List<ProvinceItem> provinces;
    private ProvinceItem selectedProvince;
    private List<AreaItem> cities;
    private AreaItem selectedCity;
    private List<AreaItem> counties;
    private AreaItem selectedCounty;

    /**
     * Set at the start of each load method, before the request runs, so onReload retries the level
     * last requested even when that request failed.
     */
    private int step = 0;

    public static Intent newIntent(Context context) {
        return new Intent(context, BankCardAreaActivity.class);
    }

    /**
     * Reads the BindArea that returnResult stores under "bank_area_info"; the caller uses it in
     * onActivityResult.
     */
    public static BindArea getAreaInfo(Intent intent) {
        return (BindArea) intent.getSerializableExtra("bank_area_info");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_bank_card_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViews();
        setupAdapters();

        loadProvinces();
    }

    private void findViews() {
        recyclerView = findView(R.id.recycler_area);
    }

    /**
     * The three adapters are created once and swapped onto the same RecyclerView by the load
     * methods; only the county listener ends the screen.
     */
    private void setupAdapters() {
        recyclerView.setLayoutManager(createLinearLayoutManager());
        provinceAdapter = new BankAreaAdapter(this);
        cityAdapter = new BankAreaAdapter(this);
        countyAdapter = new BankAreaAdapter(this);

        // The click position indexes the list last delivered for that level, which is the same
        // list handed to the adapter, so positions line up.
        provinceAdapter.setOnItemClickListener(position -> {
            selectedProvince = provinces.get(position);
            loadCities();
        });
        cityAdapter.setOnItemClickListener(position -> {
            selectedCity = cities.get(position);
            loadCounties();
        });
        countyAdapter.setOnItemClickListener(position -> {
            selectedCounty = counties.get(position);
            returnResult();
        });
    }

    @Override
    protected void onReload() {
        super.onReload();
        // A failed request leaves step at the level being loaded, so this retries that level;
        // selections made at earlier levels stay in place.
        switch (step) {
            case 1:
                loadCities();
                break;
            case 2:
                loadCounties();
                break;
            default:
                loadProvinces();
                break;
        }
    }

    /**
     * Only reached from a county click, so all three selections are set here. The county supplies
     * both codes: oraAreaCode becomes the code used to search branches, and areaId becomes the
     * code stored with the card.
     */
    private void returnResult() {

        Intent intent = new Intent();
        BindArea area = new BindArea();
        area.nameProv = selectedProvince.getName();
        area.nameCity = selectedCity.getName();
        area.nameCounty = selectedCounty.getName();
        area.searchAreaCode = selectedCounty.oraAreaCode;
        area.bindAreaCode = selectedCounty.areaId;
        intent.putExtra("bank_area_info", area);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadProvinces() {
        setToolbarTitle("选择省份");
        step = 0;
        showProgress();
        addSubscription(PayApiProvider.getPayApi()
                .getProvinces(new DeviceParams())
                .compose(RequestTransformer.create(this, createCallback()))
                .subscribe(provinceList -> {
                    // Replacing the list and clearing the selection together keeps the position
                    // lookup in the click listener in step with what is shown.
                    this.provinces = provinceList;
                    this.selectedProvince = null;
                    provinceAdapter.clear();
                    provinceAdapter.addAll(provinceList);
                    recyclerView.setAdapter(provinceAdapter);
                    showContent();
                }));
    }

    private void loadCities() {
        setToolbarTitle("选择城市");
        step = 1;
        showProgress();
        BankCodeRequest param = new BankCodeRequest();
        param.code = selectedProvince.getProvinceCode();
        // type 1 asks getAreas for the cities under the province code; loadCounties sends type 2
        // with a city code instead.
        param.type = 1;
        addSubscription(PayApiProvider.getPayApi()
                .getAreas(param)
                .compose(RequestTransformer.create(this, createCallback()))
                .subscribe(cityList -> {
                    this.cities = cityList;
                    this.selectedCity = null;
                    cityAdapter.clear();
                    cityAdapter.addAll(cityList);
                    recyclerView.setAdapter(cityAdapter);
                    showContent();
                }));
    }

    private void loadCounties() {
        setToolbarTitle("选择区/县");
        step = 2;
        showProgress();
        BankCodeRequest param = new BankCodeRequest();
        // Counties are requested with the city's getTopAreaCode value, not its areaId.
        param.code = selectedCity.getTopAreaCode();
        param.type = 2;
        addSubscription(PayApiProvider.getPayApi()
                .getAreas(param)
                .compose(RequestTransformer.create(this, createCallback()))
                .subscribe(countyList -> {
                    for (AreaItem item : countyList) {
                        item.enabled = false;
                    }
                    this.counties = countyList;
                    this.selectedCounty = null;
                    countyAdapter.clear();
                    countyAdapter.addAll(countyList);
                    recyclerView.setAdapter(countyAdapter);
                    showContent();
                }));
    }

    @Override
    protected boolean interceptBack() {
        // Back goes up one level by reloading the parent list and only finishes at the province
        // level; true is returned in every branch.
        switch (step) {
            case 1:
                loadProvinces();
                break;
            case 2:
                loadCities();
                break;
            default:
                setToolbarTitle("选择省份");
                finish();
                break;
        }
        return true;
    }
}
