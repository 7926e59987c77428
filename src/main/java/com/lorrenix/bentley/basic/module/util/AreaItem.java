/*
 * Gson-mapped area record used both as picker wheel text and as one level of a level-by-level
 * chooser. The name serves as the display text for both roles, and the remark decides whether the
 * chooser offers a deeper level.
 */
package com.lorrenix.bentley.basic.module.util;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.NamedAttrIterator;

import java.io.Serializable;

public class AreaItem implements IPickerViewData, NamedAttrIterator, Serializable {
    @Expose
    @SerializedName("areaId")
    public Long mAreaId;

    @Expose
    @SerializedName("proID")
    public Long mProId;

    @Expose
    @SerializedName("name")
    public String mName;

    @Expose
    @SerializedName("remark")
    public String mRemark;

    @Expose
    @SerializedName("proSort")
    public String mProSort;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getAttr() {
        return null;
    }

    /**
     * Returns false when the remark equals either the direct-municipality label or the
     * special-administrative-region label. Any other remark, including null, returns true.
     */
    @Override
    public boolean hasNextLevel() {
        return !"直辖市".equals(mRemark) && !"特别行政区".equals(mRemark);
    }

    @Override
    public String getPickerViewText() {
        return mName;
    }

}
