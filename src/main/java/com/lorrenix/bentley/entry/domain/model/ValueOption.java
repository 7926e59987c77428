/*
 * Selectable value option read from JSON. It is labelled by valueData, has no attribute text, and
 * always reports a next level through hasNextLevel.
 */
package com.lorrenix.bentley.entry.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.NamedAttrIterator;

public class ValueOption implements NamedAttrIterator {

    @SerializedName(value = "valueId")
    @Expose
    public Long valueId;

    @SerializedName(value = "valueData")
    @Expose
    public String valueData;

    @Override
    public String getName() {
        return valueData;
    }

    @Override
    public String getAttr() {
        return null;
    }

    @Override
    public boolean hasNextLevel() {
        return true;
    }
}
