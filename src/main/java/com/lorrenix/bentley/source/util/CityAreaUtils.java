/*
 * Looks up a city's area by reading a JSON asset of CityLocation entries with Gson and scanning
 * for a matching city name.
 */
package com.lorrenix.bentley.source.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorrenix.bentley.source.data.domain.CityLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CityAreaUtils {

    /**
     * 通过城市名称，获取城市区域
     */
    public static String getAreaByCity(Context context, String city) {
        if (TextUtils.isEmpty(city)) {
        }
        // 获取assets对应的资源
        String rel = readAssetFile(context, "city_to_area.json");
        Gson gson = new Gson();
        // 将json文件转成 CityLocation 数组对象
        CityLocation[] arrCityLocation = gson.fromJson(rel, CityLocation[].class);
        // 遍历CityLocation 找到城市名称匹配的地区
        for (CityLocation c : arrCityLocation) {
            // Matching is exact and case-sensitive; the first match wins and no match returns
            // null. The asset is read and parsed again on every call.
            if(c.getmCityName().equals(city)){
                return c.mArea;
            }
        }
        return null;
    }

    /**
     * Joins the file's lines with no separator, which keeps the JSON parseable; on an IOException
     * the text read so far is returned.
     */
    private static String readAssetFile(Context context, String file) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
