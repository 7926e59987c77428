package com.lorrenix.bentley.basic.module.util;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.NamedAttrIterator;

import java.io.Serializable;

/**
 * A city record parsed by Gson from city.json. The JSON keys cityId, cityName and proID map to the
 * three fields. Cities are leaves here: hasNextLevel is always false and getAttr is always null.
 */
public class CityInfo implements IPickerViewData, NamedAttrIterator, Serializable {
    @SerializedName("cityId")
    @Expose
    public Long mCityId;
    @SerializedName("cityName")
    @Expose
    public String mName;
    /**
     * This links the city to its province; AreaCache groups cities under this key.
     */
    @SerializedName("proID")
    @Expose
    public Long mProId;

    public Long getId() {
        return mCityId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public boolean hasNextLevel() {
        return false;
    }

    @Override
    public String getPickerViewText() {
        return mName;
    }

    @Override
    public String getAttr() {
        return null;
    }
}
