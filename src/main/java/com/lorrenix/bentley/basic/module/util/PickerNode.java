/*
 * Gson-mapped tree node for a cascading picker: currentName is the wheel text, and childItems
 * nests the next level, so a whole hierarchy deserializes in one pass. getChildList returns
 * childItems as is, which is null when the JSON omits it.
 */
package com.lorrenix.bentley.basic.module.util;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PickerNode implements IPickerViewData, Serializable {

    @Expose
    @SerializedName("currentId")
    public Long currentId;

    @Expose
    @SerializedName("currentName")
    public String currentName;

    @Expose
    @SerializedName("fatherId")
    public Long fatherId;

    @Expose
    @SerializedName("childItems")
    public List<PickerNode> childItems;


    @Override
    public String getPickerViewText() {
        return currentName;
    }

    public List<PickerNode> getChildList() {
        return childItems;
    }


}
