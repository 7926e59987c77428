/*
 * Maps CarInfo responses to Marker items for a list. Each car becomes an
 * ActiveSkuAdapter2.ActiveSkuItem when it is in an activity and activity mode is on; otherwise it
 * becomes a SkuAdapter3.SkuItem. The common fields are copied as they stand, and activity fields
 * are added only for the active variant.
 */
package com.lorrenix.bentley.source.adapter.base;

import com.lorrenix.bentley.entry.domain.ActivityInfo;
import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 转换
 */
public class EntryItemConverter {

    private static Marker toEntryItem(CarInfo response, boolean isAtyMode) {
        SkuAdapter3.SkuItem result;
        // Both conditions must hold. An in-activity car outside activity mode gets the plain item
        // but still has linkable set.
        if (response.isInAty() && isAtyMode) {
            result = new ActiveSkuAdapter2.ActiveSkuItem();
        } else {
            result = new SkuAdapter3.SkuItem();
        }

        // The response encodes the picture flag as an int, and only 1 counts as true.
        result.showPhoto = response.hasPicture == 1;
        result.linkable = response.isInAty();
        result.skuId = response.skuId;
        result.linkUrl = response.detailUrl;
        result.title = response.title;
        result.price = response.price;
        result.guidePrice = response.configPrice;
        result.configure = response.customName;
        result.carType = response.standard;
        result.carTypeExtra = response.carType;
        result.properties = response.searchResultHead;
        result.merchantName = response.merchantName;
        result.tradeCount = response.dealOrderCount;
        result.merchantTags = response.corpTagIcons;
        result.time = response.modify;

        if (result instanceof ActiveSkuAdapter2.ActiveSkuItem) {
            ActiveSkuAdapter2.ActiveSkuItem item = (ActiveSkuAdapter2.ActiveSkuItem)result;
            // Read without a null check, so every in-activity car converted in activity mode must
            // carry activityInfo.
            ActivityInfo activityInfo = response.activityInfo;
            item.highlighted = response.isGarageSecond();
            item.title2 = response.massLossDisplayDesc;
            item.price2 = activityInfo.activityPrice;
            item.imageUrl = activityInfo.activityPic;
            item.typeText = activityInfo.activityName;
            item.typeColor = activityInfo.bgColor;
        }

        return result;
    }

    public static List<Marker> toEntryItems(List<CarInfo> response, boolean isAtyMode) {
        List<Marker> results = new ArrayList<>();

        // Null or empty input yields a new empty list, never null.
        if (response == null || response.size() == 0) {
            return results;
        }

        for (CarInfo carInfo : response) {
            results.add(toEntryItem(carInfo, isAtyMode));
        }
        return results;
    }
}
