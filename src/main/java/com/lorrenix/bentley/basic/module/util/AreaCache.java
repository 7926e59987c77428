/*
 * Lazily created singleton that parses three bundled JSON assets (areas, provinces, cities) with
 * Gson and builds two lookup maps: cities grouped by province id and provinces grouped by area id.
 * Most getters call loadData again when their collection is still null, for example after a failed
 * parse. The id lookups return fresh empty objects instead of null when nothing matches.
 * loadAddress queries the server by city name, turns the returned ids into an Address through this
 * cache, and registers the subscription with the calling activity.
 */
package com.lorrenix.bentley.basic.module.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.domain.model.Area;
import com.lorrenix.bentley.entry.request.CityRequest;

import rx.Subscription;
import rx.functions.Action1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AreaCache {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AreaCache instance = null;
    private ArrayList<Area> areas = null;
    private ArrayList<AreaItem> provinces = null;
    private ArrayList<CityInfo> cities = null;
    /**
     * Keyed by each city's mProId; list order follows city.json.
     */
    private Map<Long, ArrayList<CityInfo>> citiesByProvince = null;
    /**
     * Keyed by each province's mAreaId; list order follows province.json.
     */
    private Map<Long, ArrayList<AreaItem>> provincesByArea = null;

    /**
     * Loads at construction, so the maps are filled unless parsing failed.
     */
    private AreaCache() {
        this.loadData();
    }

    public static AreaCache getInstance() {
        if (instance == null) {
            instance = new AreaCache();
        }

        return instance;
    }

    public ArrayList<AreaItem> getProvinces() {
        if (this.provinces == null)
            this.loadData();
        return provinces;
    }

    /**
     * Unlike the other getters this does not reload, and it returns null if the maps were never
     * built or the id is negative. It scans each area's province list for the id, then resolves
     * the area's key through findAreaById. For example, province 5 listed under area key 2 returns
     * the Area whose areaId is 2.
     */
    public Area getAreaByProvinceId(long provinceId) {
        Area retArea = null;
        if (this.provincesByArea == null || provinceId < 0) {
            return retArea;
        }
        // 先找出省份所属的大区id
        int targetAreaId = -1;
        for (Map.Entry<Long, ArrayList<AreaItem>> entry : provincesByArea.entrySet()) {
            ArrayList<AreaItem> items = entry.getValue();
            for (AreaItem item : items) {
                if (item.mProId != null && item.mProId == provinceId) {
                    targetAreaId = entry.getKey().intValue();
                    break;
                }
            }
            if (targetAreaId >= 0) {
                break;
            }
        }
        if (targetAreaId >= 0) {
            retArea = findAreaById(targetAreaId);
        }
        return retArea;
    }

    /**
     * Linear scan of areas; returns null when no area has this id.
     */
    private Area findAreaById(int id) {
        Area retArea = null;
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).areaId == id) {
                retArea = areas.get(i);
                break;
            }
        }
        return retArea;
    }

    /**
     * 根据省份id获取列表
     *
     * @param provinceId
     * @return
     */
    public ArrayList<CityInfo> getCitiesByProvince(Long provinceId) {
        if (this.citiesByProvince == null)
            this.loadData();
        return this.citiesByProvince.get(provinceId);
    }

    public ArrayList<AreaItem> getProvincesByArea(Long areaId) {
        if (this.provincesByArea == null)
            this.loadData();
        return this.provincesByArea.get(areaId);
    }

    /**
     * 根据省份id获取省份实体
     *
     * @param provinceId
     * @return
     */
    public AreaItem getProvinceById(Long provinceId) {
        // A province that is not found, or a null id, gives a new empty AreaItem, so the result is
        // never null.
        AreaItem retItem = new AreaItem();//默认返回空对象，防止上层空指针
        if (provinceId != null) {
            if (this.provinces == null)
                this.loadData();

            for (int i = 0; i < this.provinces.size(); ++i) {
                if (provinceId.equals(provinces.get(i).mProId)) {
                    retItem = provinces.get(i);
                    break;
                }
            }
        }
        return retItem;
    }

    /**
     * 根据省份id和城市id获取城市实体
     *
     * @param provinceId
     * @param cityId
     * @return
     */
    public CityInfo getCityById(Long provinceId, Long cityId) {
        // Same fallback as getProvinceById. A null cityId, or a province with no cities, never
        // matches, so the empty CityInfo is returned.
        CityInfo retItem = new CityInfo();//默认返回空对象，防止上层空指针
        ArrayList<CityInfo> cityInfos = getCitiesByProvince(provinceId);
        if (cityInfos != null && cityInfos.size() > 0) {
            for (int i = 0; i < cityInfos.size(); i++) {
                if (cityId != null && cityInfos.get(i).getId() == cityId.longValue()) {
                    retItem = cityInfos.get(i);
                    break;
                }
            }
        }
        return retItem;
    }

    /**
     * Reads all three assets first and then parses them in order. An empty asset string makes Gson
     * return null, and the list copy then throws. That exception is caught below and only printed,
     * so fields assigned before the failure keep their new values and later ones keep their old
     * values.
     */
    public void loadData() {
        String areasStr = this.readAssetFile(AppContext.getApplication(), "area.json");
        String provincesStr = this.readAssetFile(AppContext.getApplication(), "province.json");
        String citieStr = this.readAssetFile(AppContext.getApplication(), "city.json");

        try {
            Area[] areasData = new Gson().fromJson(areasStr, Area[].class);
            AreaItem[] prod = new Gson().fromJson(provincesStr, AreaItem[].class);
            CityInfo[] citd = new Gson().fromJson(citieStr, CityInfo[].class);

            this.areas = new ArrayList(Arrays.asList(areasData));
            this.provinces = new ArrayList(Arrays.asList(prod));
            this.cities = new ArrayList(Arrays.asList(citd));

            // Groups cities by province id. Cities A (province 1), B (1) and C (2) give {1: [A,
            // B], 2: [C]}.
            this.citiesByProvince = new HashMap();
            for (int i = 0; i < this.cities.size(); ++i) {
                CityInfo item = this.cities.get(i);
                if (this.citiesByProvince.containsKey(item.mProId)) {
                    this.citiesByProvince.get(item.mProId).add(item);
                } else {
                    ArrayList<CityInfo> cityInfos = new ArrayList<>();
                    cityInfos.add(item);
                    this.citiesByProvince.put(item.mProId, cityInfos);
                }
            }
            // Same grouping for provinces, using the area id as key.
            this.provincesByArea = new HashMap<>();
            for (int i = 0; i < this.provinces.size(); ++i) {
                AreaItem item = this.provinces.get(i);
                if (this.provincesByArea.containsKey(item.mAreaId)) {
                    this.provincesByArea.get(item.mAreaId).add(item);
                } else {
                    ArrayList<AreaItem> areaItems = new ArrayList<>();
                    areaItems.add(item);
                    this.provincesByArea.put(item.mAreaId, areaItems);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Concatenates lines without separators, which drops line breaks. After an IOException it
     * returns whatever was read so far, which is empty if the asset could not be opened.
     */
    private String readAssetFile(Context context, String filePath) {
        StringBuilder ret = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            InputStream inputStream = am.open(filePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = in.readLine()) != null)
                ret.append(line);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret.toString();
    }

    /**
     * Does nothing, and calls neither callback, unless context is a BaseFragmentActivity. That
     * activity then owns the subscription through addSubscription.
     */
    public static void loadAddress(final Context context, String name, final Action1<Address> onSuccess,
                                   final Action1<String> onError) {
        if (context instanceof BaseFragmentActivity) {
            Subscription subscription = ApiClient.getInstance().request(new CityRequest(name)).compose(RequestTransformer.withErrorHandler(context,
                    new Callback() {
                        @Override
                        public void onRefused(String code, String message) {
                            // A refusal from the server passes the server's own message to
                            // onError.
                            if (onError != null) {
                                onError.call(message);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // Any other failure reports the generic network error string resource
                            // instead of the exception.
                            if (onError != null) {
                                onError.call(context.getString(R.string.warn_net_error));
                            }
                        }
                    })).subscribe(area -> {
                if (area != null) {
                    // Both lookups fall back to empty objects, so the Address always gets non-null
                    // parts even when the ids are not in the cache.
                    AreaItem province = AreaCache.getInstance().getProvinceById(Long.valueOf(area.provinceId));
                    CityInfo city = AreaCache.getInstance().getCityById(Long.valueOf(area.provinceId), Long.valueOf(area.cityId));
                    Address address = new Address(province, city);
                    if (onSuccess != null) {
                        onSuccess.call(address);
                    }
                } else if (onError != null) {
                    // A null result is reported with a fixed "city not found" message.
                    onError.call("未找到该城市");
                }
            });

            ((BaseFragmentActivity) context).addSubscription(subscription);
        }
    }

}
