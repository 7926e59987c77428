/*
 * Lets the user pick a province or city from tabs. The first tab shows either the device's located
 * city or the user's recent addresses. Up to four region tabs follow; area ids 2, 3, 5 and 4 are
 * bound to the east, south, west and north buttons, and each lists that region's provinces. The
 * "source" extra picks the first tab: "source_location" starts a location lookup, an empty source
 * opens the east region, and any other value loads recent addresses stored under the user's mobile
 * number plus that source. Tab adapters are built lazily and swapped into one RecyclerView when
 * their button is checked. Every pick ends in onCitySelected.
 */
package com.lorrenix.bentley.basicbiz.cityselect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.module.util.CityInfo;
import com.lorrenix.bentley.basic.module.util.AreaItem;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basicbiz.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 城市选择
 */
public class UniversalCitySelectActivity extends BaseFragmentActivity implements UniversalCitySelectAdapter.OnCitySelectListener {

    /**
     * Called whenever a lookup yields a non-empty city name, and stores it under a fixed key.
     */
    public static void saveSourceCity(String source) {
        LocalStorage.putString("source_location_city", source);
    }

    /**
     * Maps an area id to its radio button. Only buttons in this map are made visible, and id 0
     * stands for the first tab (location or recent addresses).
     */
    private HashMap<Long, RadioButton> areaButtons = new HashMap<>();
    private RecyclerView cityList;
    private RadioGroup areaGroup;
    private RadioButton commonAddressButton;

    /**
     * Defaults to all four region ids. An "enabled_areas" extra or saved state replaces the whole
     * set.
     */
    private HashSet<Long> enabledAreas = new HashSet<>();
    /**
     * -1 means no remembered tab, so restoreSelectedArea falls back to its default.
     */
    private long selectedArea = -1;
    private String title;
    private String source = "";
    /**
     * Recent addresses for the current source, newest first, kept to at most five entries by
     * onCitySelected.
     */
    List<Address> addresses = null;

    LocationAddressAdapter locationAdapter;
    private LocationService.LocationCallback locationCallback;
    CommonAddressAdapter commonAdapter;
    UniversalCitySelectAdapter eastAdapter;
    UniversalCitySelectAdapter southAdapter;
    UniversalCitySelectAdapter westAdapter;
    UniversalCitySelectAdapter northAdapter;

    public UniversalCitySelectActivity() {
        enabledAreas.add(2L);
        enabledAreas.add(3L);
        enabledAreas.add(5L);
        enabledAreas.add(4L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the intent, so the chosen tab and source survive
        // recreation, including a source already reset to "" after a location failure.
        if (null != savedInstanceState) {
            source = savedInstanceState.getString("source");
            title = savedInstanceState.getString("title");
            if (savedInstanceState.containsKey("enabled_areas")) {
                enabledAreas = (HashSet<Long>) savedInstanceState.getSerializable("enabled_areas");
            }
            selectedArea = savedInstanceState.getLong("selected_areas");
        } else {
            source = getIntent().getStringExtra("source");
            title = getIntent().getStringExtra("title");
            if (getIntent().hasExtra("enabled_areas")) {
                enabledAreas = (HashSet<Long>) getIntent().getSerializableExtra("enabled_areas");
            }
            selectedArea = getIntent().getLongExtra("selected_areas", -1);
        }

        // The fields above must be set before setupViews, which reads them to decide which tabs
        // exist and which one is checked.
        setContentView(R.layout.activity_universal_city_select);

        setupViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("source", source);
        outState.putString("title", title);
        outState.putSerializable("enabled_areas", enabledAreas);
        outState.putLong("selected_areas", selectedArea);
    }

    private void setupViews() {
        if (TextUtils.isEmpty(title)) {
            setToolbarTitle("上牌城市");
        } else {
            setToolbarTitle(title);
        }
        areaGroup = (RadioGroup) findView(R.id.area_rg);
        cityList = (RecyclerView) findView(R.id.city_elv);
        commonAddressButton = (RadioButton) findView(R.id.common_address_rb);
        final RadioButton eastRadioButton = (RadioButton) findView(R.id.east_rb);
        final RadioButton westRadioButton = (RadioButton) findView(R.id.west_rb);
        final RadioButton southRadioButton = (RadioButton) findView(R.id.south_rb);
        final RadioButton northRadioButton = (RadioButton) findView(R.id.north_rb);

        // The listener is attached before any tab is checked. The check made by
        // restoreSelectedArea therefore also swaps in that tab's adapter, replacing the one the
        // setup method just set when the remembered tab differs.
        areaGroup.setOnCheckedChangeListener(checkedListener);
        cityList.setLayoutManager(new LinearLayoutManager(this));
        if (enabledAreas.contains(2L)) {
            areaButtons.put(2L, eastRadioButton);
        }
        if (enabledAreas.contains(3L)) {
            areaButtons.put(3L, southRadioButton);
        }
        if (enabledAreas.contains(5L)) {
            areaButtons.put(5L, westRadioButton);
        }
        if (enabledAreas.contains(4L)) {
            areaButtons.put(4L, northRadioButton);
        }
        // A null source becomes "", because a switch on a null String throws a
        // NullPointerException, and later equals calls on source need a non-null value.
        if (TextUtils.isEmpty(source)) {
            source = "";
        }
        switch (source) {
            case "source_location":
                setupLocation();
                break;
            case "":
                setupEastCities();
                break;
            default:
                setupCommonAddresses();
                break;
        }
        // 显示已加入的区域按钮
        for (Map.Entry<Long, RadioButton> entry : areaButtons.entrySet()) {
            entry.getValue().setVisibility(View.VISIBLE);
        }
    }

    // 定位
    private void setupLocation() {
        // Without permission the screen falls back to the east region and source becomes "". Picks
        // made afterwards are then saved to the recent list under an empty source key.
        if (LocationService.hasLocationPermission(this)) {
            areaButtons.put(0L, commonAddressButton);
            commonAddressButton.setVisibility(View.VISIBLE);
            LocationAddressAdapter adapter = getLocationAdapter();
            CityInfo cityInfo = new CityInfo();
            cityInfo.mName = "定位中...";
            commonAddressButton.setText("定位城市");
            // The placeholder Address has no province, so LocationAddressAdapter keeps its row
            // unclickable while the lookup runs.
            Address address = new Address(null, cityInfo);
            adapter.addItem(address);
            cityList.setAdapter(adapter);
            // Checks the first tab unless another tab was remembered, so the placeholder stays
            // visible while the lookup runs.
            restoreSelectedArea(0);
            locationCallback = new LocationService.LocationCallback() {
                @Override
                public void onLocated(LocationService.LocationInfo locationInfo) {
                    // Cleared first, so onRestart does not request the location again once a
                    // result has arrived.
                    locationCallback = null;
                    String sourceCity;
                    if (locationInfo != null) {
                        sourceCity = locationInfo.getCity();
                    } else {
                        sourceCity = "";
                    }
                    if (!TextUtils.isEmpty(sourceCity)) {
                        saveSourceCity(sourceCity);
                        // On success the placeholder row is replaced by the resolved Address; on
                        // failure the screen falls back to the east region.
                        AreaCache.loadAddress(UniversalCitySelectActivity.this, sourceCity, it -> {
                            LocationAddressAdapter locationAdapter = getLocationAdapter();
                            locationAdapter.getItems().clear();
                            locationAdapter.addItem(it);
                        }, error -> showLocationError("定位失败"));
                    } else {
                        showLocationError("定位失败");
                    }
                }
            };
            requestLocationWithFlag(locationCallback, false);
        } else {
            source = "";
            ToastUtils.show("定位权限被禁用");
            setupEastCities();
        }
    }

    // 获取东部城市列表
    private void setupEastCities() {
        if (eastAdapter == null) {
            eastAdapter = new UniversalCitySelectAdapter(this, this);
            // Area id 2 is the east region. The same adapter is reused later by the east button's
            // branch in checkedListener.
            eastAdapter.addItems(AreaCache.getInstance()
                    .getProvincesByArea(2L));
        }
        cityList.setAdapter(eastAdapter);
        // Example: with a saved selectedArea of 4, the north tab is checked instead of east, and
        // the listener swaps northAdapter in over eastAdapter.
        restoreSelectedArea(2);
    }

    // 获取常用地址列表
    private void setupCommonAddresses() {
        if (TextUtils.isEmpty(source)) {
            restoreSelectedArea(2);
        } else {
            // The storage key joins the signed-in user's mobile number with the source, so each
            // user and source pair keeps its own list.
            addresses = (List<Address>) LocalStorage.loadObject(SessionHolder.getUser().mMobile + source);
            // With no saved entries the first tab is never registered, and the east region becomes
            // the default.
            if (addresses != null && addresses.size() != 0) {
                areaButtons.put(0L, commonAddressButton);
                commonAdapter = new CommonAddressAdapter(this, this);
                commonAdapter.addItems(addresses);
                cityList.setAdapter(commonAdapter);
                restoreSelectedArea(0);
            } else {
                restoreSelectedArea(2);
            }
        }
    }

    private void restoreSelectedArea(long defaultArea) {
        // Example: a selectedArea of -1 with default 2 checks east. A saved 0 checks the first tab
        // only if setup registered it in areaButtons.
        long area = selectedArea >= 0 ? selectedArea : defaultArea;
        checkArea(area);
    }

    private void checkArea(long area) {
        // An area without a registered button is ignored, leaving the current check and adapter as
        // they were.
        if (areaButtons.containsKey(area)) {
            areaGroup.check(areaButtons.get(area).getId());
        }
    }

    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // One button serves both first-tab roles: source decides which adapter it shows, and
            // nothing is swapped in if that adapter was never built.
            if (checkedId == R.id.common_address_rb) {
                if (source.equals("source_location")) {
                    if (locationAdapter != null) {
                        cityList.setAdapter(locationAdapter);
                    }
                } else {
                    if (commonAdapter != null) {
                        cityList.setAdapter(commonAdapter);
                    }
                }
            } else if (checkedId == R.id.east_rb) {
                // Each region adapter is created on its first check and then kept, so its expanded
                // provinces survive switching tabs.
                if (eastAdapter == null) {
                    eastAdapter = new UniversalCitySelectAdapter(UniversalCitySelectActivity.this, UniversalCitySelectActivity.this);
                    eastAdapter.addItems(AreaCache.getInstance().getProvincesByArea(2L));
                }
                cityList.setAdapter(eastAdapter);
            } else if (checkedId == R.id.south_rb) {
                if (southAdapter == null) {
                    southAdapter = new UniversalCitySelectAdapter(UniversalCitySelectActivity.this, UniversalCitySelectActivity.this);
                    southAdapter.addItems(AreaCache.getInstance().getProvincesByArea(3L));
                }
                cityList.setAdapter(southAdapter);
            } else if (checkedId == R.id.west_rb) {
                if (westAdapter == null) {
                    westAdapter = new UniversalCitySelectAdapter(UniversalCitySelectActivity.this, UniversalCitySelectActivity.this);
                    westAdapter.addItems(AreaCache.getInstance().getProvincesByArea(5L));
                }
                cityList.setAdapter(westAdapter);
            } else if (checkedId == R.id.north_rb) {
                if (northAdapter == null) {
                    northAdapter = new UniversalCitySelectAdapter(UniversalCitySelectActivity.this, UniversalCitySelectActivity.this);
                    northAdapter.addItems(AreaCache.getInstance().getProvincesByArea(4L));
                }
                cityList.setAdapter(northAdapter);
            }
        }
    };

    @Override
    public void onCitySelected(AreaItem province, CityInfo cityInfo) {
        Address address = new Address(province, cityInfo);
        // Picks made from a located city are returned to the caller but not added to the recent
        // list.
        if (!source.equals("source_location")) {
            if (addresses == null) {
                addresses = new ArrayList<>();
            }
            // Matching uses the full address name, so the same place reached from a different tab
            // counts as already present.
            int indexOfCommonList = findAddressIndex(address);
            if (indexOfCommonList < 0) {
                // 不存在，保持最多五位，从后索引，把最后一个删除
                if (addresses.size() >= 5) {
                    addresses.remove(addresses.size() - 1);
                }
                addresses.add(0, address);
            } else {
                if (TextUtils.isEmpty(address.getAbsoluteName())) {
                    ToastUtils.show("地址信息异常");
                    return;
                }
                // Moving an existing entry to the front keeps the list ordered by most recent use
                // without growing it.
                addresses.remove(indexOfCommonList);
                addresses.add(0, address);
            }
            // The whole list is written back under the same user and source key it was read from.
            LocalStorage.saveObject((Serializable) addresses, SessionHolder.getUser().mMobile + source);
        }
        Intent i = new Intent();
        i.putExtra("address", address);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * 遍历常用地址列表，根据传过来的address，获取对应的index
     *
     * @param address 选中的地址
     * @return 如果没有返回-1.
     */
    private int findAddressIndex(Address address) {
        // Returns -1 for an empty list or a nameless address, so such an address is always treated
        // as new.
        if (addresses.size() == 0) {
            return -1;
        }
        String name = address.getAbsoluteName();
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        for (int i = 0; i < addresses.size(); i++) {
            String n = addresses.get(i).getAbsoluteName();
            // Stored entries without a name never match.
            if (!TextUtils.isEmpty(n) && n.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location listeners are released whenever the screen stops being visible.
        unregisterLocationListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-requests the location only while no result has arrived yet, since onLocated clears
        // the callback.
        if (locationCallback != null && "source_location".equals(source)) {
            requestLocationWithFlag(locationCallback, false);
        }
    }

    private void showLocationError(String message) {
        unregisterLocationListeners();
        // The fallback runs one second later on the main thread through the button's message
        // queue. It clears source, shows the east region and hides the first tab.
        commonAddressButton.postDelayed(() -> {
            ToastUtils.show(message);
            source = "";
            setupEastCities();
            commonAddressButton.setVisibility(View.GONE);
        }, 1000L);
    }

    /**
     * Creates on demand the single location adapter that setupLocation, the lookup callback and
     * the first tab all share.
     */
    private LocationAddressAdapter getLocationAdapter() {
        if (locationAdapter == null) {
            locationAdapter = new LocationAddressAdapter(this, this);
        }
        return locationAdapter;
    }
}
