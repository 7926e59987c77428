/*
 * Gson model for a named group of NativeAction buttons; as a WeightedItem it reports weight 200
 * when buttonType is 5 and 500 otherwise.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;

import java.io.Serializable;
import java.util.List;

public class ButtonBlock implements WeightedItem, Serializable{

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("buttonType")
    public Integer buttonType;

    @Expose
    @SerializedName("blockList")
    public List<NativeAction> blockList;

    @Override
    public int getIndexWeight() {
        // buttonType is unboxed for this comparison, so it must be non-null here.
        return buttonType == 5 ? 200 : 500;
    }
}
