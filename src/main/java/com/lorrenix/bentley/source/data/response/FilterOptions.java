/*
 * Gson-mapped filter panel options: grouped filter modules, a flat list of special items using
 * ModuleGroup's nested item type, and the available sort options.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.model.ModuleGroup;
import com.lorrenix.bentley.entry.domain.model.SortOption;

import java.util.List;

public class FilterOptions {
    /**
     * The field and the JSON key are both spelled filterMouleList; the serialized name has to
     * match the key the server sends.
     */
    @SerializedName("filterMouleList")
    @Expose
    public List<ModuleGroup> filterMouleList;

    @SerializedName("specialList")
    @Expose
    public List<ModuleGroup.ModuleItem> specialList;

    @SerializedName("sortList")
    @Expose
    public List<SortOption> sortList;
}
