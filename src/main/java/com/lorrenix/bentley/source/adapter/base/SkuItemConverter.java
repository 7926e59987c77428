/*
 * Turns CarInfo search results and CarDetail records into the SkuItem rows drawn by SkuAdapter2
 * and ActiveSkuAdapter. Each record is mapped on its own: an ActiveSkuItem is chosen when activity
 * data applies, shared fields are filled, and display strings are assembled from parts. Each
 * public list method returns a new list and returns an empty one for null or empty input; the
 * paired methods differ only in the declared element type.
 */
package com.lorrenix.bentley.source.adapter.base;

import android.text.TextUtils;

import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.entry.domain.ActivityInfo;
import com.lorrenix.bentley.entry.domain.CarDetail;
import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 转换
 */
public class SkuItemConverter {

    /**
     * Picks ActiveSkuItem only for an in-activity car in activity mode; in every other case a
     * plain SkuItem is built.
     */
    private static WeightedItem toSkuItem(CarInfo response, boolean isAtyMode) {
        SkuAdapter2.SkuItem result;
        if (response.isInAty() && isAtyMode) {
            result = new ActiveSkuAdapter.ActiveSkuItem();
        } else {
            result = new SkuAdapter2.SkuItem();
        }
        // Gives search results weight 1000, against 999 for items built from details.
        result.weight = 1000;
        result.hasPicture = response.hasPicture == 1;
        result.inAty = response.isInAty();
        result.skuId = response.skuId;
        result.detailUrl = response.detailUrl;
        result.title = response.title;
        result.price = response.price;
        result.guidePrice = response.configPrice;
        result.configPrice = response.customName;
        // Joins standard and carType with no separator, treating empty or null as "". For example,
        // "国五" and "SUV" give "国五SUV".
        result.spec = (TextUtils.isEmpty(response.standard) ? "" : response.standard) + (TextUtils.isEmpty(response.carType) ? "" : response.carType);

        StringBuilder sb = new StringBuilder();
        // searchResultHead must be non-null. showType 1 adds "name:value", showType 0 adds the
        // value alone, and any other type adds nothing.
        for (int i = 0; i < response.searchResultHead.size(); ++i) {
            SearchHeader header = response.searchResultHead.get(i);
            if (header.mShowType != null && header.mShowType == 1) {
                sb.append(header.mProperName);
                sb.append(":");
                sb.append(header.mValueName);
            }

            if (header.mShowType != null && header.mShowType == 0) {
                sb.append(header.mValueName);
            }

            // The separator follows every header except the last, even a header that added no
            // text. So [type 1 颜色/白, type 3, type 0 现车] gives "颜色:白 |  | 现车".
            if (i < response.searchResultHead.size() - 1) {
                sb.append(" | ");
            }
        }
        result.properties = sb.toString();
        result.merchantName = response.merchantName;
        // Wraps the count, so a count of 3 becomes "成交3笔".
        result.tradeCount = "成交" + response.dealOrderCount + "笔";
        result.tagIcons = response.corpTagIcons;
        result.time = response.modify;

        if (result instanceof ActiveSkuAdapter.ActiveSkuItem) {
            ActiveSkuAdapter.ActiveSkuItem item = (ActiveSkuAdapter.ActiveSkuItem)result;
            // activityInfo is read without a null check, so it must be present whenever this
            // branch runs.
            ActivityInfo activityInfo = response.activityInfo;
            item.highlightText = response.massLossDisplayDesc;
            item.activityPrice = activityInfo.activityPrice;
            item.activityPic = activityInfo.activityPic;
            item.activityName = activityInfo.activityName;
            item.bgColor = activityInfo.bgColor;
        }
        return result;
    }

    /**
     * Returns WeightedItem elements and fills them exactly as toActiveSkuItems does.
     */
    public static List<WeightedItem> toSkuItems(List<CarInfo> response, boolean isAtyMode) {
        List<WeightedItem> results = new ArrayList<>();

        if (response == null || response.size() == 0) {
            return results;
        }

        for (CarInfo carInfo : response) {
            results.add(toSkuItem(carInfo, isAtyMode));
        }
        return results;
    }

    /**
     * Returns AdapterItem elements; these items are also added to a List<AdapterItem>.
     */
    public static List<AdapterItem> toActiveSkuItems(List<CarInfo> response, boolean isAtyMode) {
        List<AdapterItem> results = new ArrayList<>();

        if (response == null || response.size() == 0) {
            return results;
        }

        for (CarInfo carInfo : response) {
            results.add(toSkuItem(carInfo, isAtyMode));
        }
        return results;
    }


    /**
     * Every item built here is marked recommended and inAty. An item with productInfo becomes an
     * ActiveSkuItem whose tag colour and name come from productInfo.
     */
    private static WeightedItem toSkuItemFromInfo(CarDetail info) {
        SkuAdapter2.SkuItem result;
        if (info.productInfo != null) {
            result = new ActiveSkuAdapter.ActiveSkuItem();
        } else {
            result = new SkuAdapter2.SkuItem();
        }
        result.title = info.actName;
        result.price = info.sellPrice;
        // 999 keeps these items apart from search results weighted 1000.
        result.weight = 999;
        result.hasPicture = false;
        // With inAty true, a click opens productUrl whenever that URL is non-blank.
        result.inAty = true;
        result.skuId = info.carId;
        result.detailUrl = info.productUrl;
        result.price = info.sellPrice;
        // The slash appears only when both parts exist. "30万" and "降1万" give "指导价:30万/降1万"; with
        // only "30万" the result is "指导价:30万".
        result.guidePrice = (TextUtils.isEmpty(info.guidePrice) ? "" : "指导价:" + info.guidePrice) + (TextUtils.isEmpty(info.guidePrice) || TextUtils.isEmpty(info.priceChange) ? "" : "/") + (TextUtils.isEmpty(info.priceChange) ? "" : info.priceChange);
        result.configPrice = "";
        result.spec = (TextUtils.isEmpty(info.spec) ? "" : info.spec) + (TextUtils.isEmpty(info.carType) ? "" : info.carType);


        StringBuilder sb = new StringBuilder();
        // A missing colour becomes "-", then area and sales region are appended when present. For
        // example, no outer colour, "黑", "上海" and "全国" give "-/黑 | 上海 | 售全国".
        sb.append(TextUtils.isEmpty(info.outerColor)?"-":info.outerColor).append("/").append(TextUtils.isEmpty(info.innerColor)?"-":info.innerColor);
        if(StringUtils.isNotBlank(info.carArea)){
            sb.append(" | ").append(info.carArea);
        }
        if(StringUtils.isNotBlank(info.salesArea)){
            sb.append(" | ").append("售").append(info.salesArea);
        }
        result.properties = sb.toString();
        result.merchantName = info.sellerName;
        result.tradeCount = info.partnerDeal;
        result.tagIcons = info.tagList;
        result.time = info.modify;

        if (result instanceof ActiveSkuAdapter.ActiveSkuItem) {
            ActiveSkuAdapter.ActiveSkuItem item = (ActiveSkuAdapter.ActiveSkuItem)result;
            item.bgColor = info.productInfo.bgColor;
            item.activityName = info.productInfo.activityName;
            item.activityPic = info.actPic;
            item.activityPrice = info.sellPrice;
        }
        //推荐车源
        result.recommended = true;
        return result;
    }

    /**
     * Null or empty input gives an empty WeightedItem list.
     */
    public static List<WeightedItem> toSkuItemsFromInfo(List<CarDetail> response) {
        List<WeightedItem> results = new ArrayList<>();

        if (response == null || response.size() == 0) {
            return results;
        }

        for (CarDetail carInfo : response) {
            results.add(toSkuItemFromInfo(carInfo));
        }
        return results;
    }

    /**
     * Same mapping, typed as AdapterItem.
     */
    public static List<AdapterItem> toActiveSkuItemsFromInfo(List<CarDetail> response) {
        List<AdapterItem> results = new ArrayList<>();

        if (response == null || response.size() == 0) {
            return results;
        }

        for (CarDetail carInfo : response) {
            results.add(toSkuItemFromInfo(carInfo));
        }
        return results;
    }
}
