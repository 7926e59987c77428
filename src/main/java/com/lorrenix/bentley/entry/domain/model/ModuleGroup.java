/*
 * JSON shape of a module, identified by type and name, holding a list of items that each carry an
 * ID, a name and an icon. All fields are boxed types or references, so missing JSON keys leave
 * them null.
 */
package com.lorrenix.bentley.entry.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 模块及其条目列表
 */

public class ModuleGroup {

    @SerializedName(value = "moduleType")
    @Expose
    public Integer moduleType;

    @SerializedName(value = "moduleName")
    @Expose
    public String moduleName;

    @SerializedName(value = "itemList")
    @Expose
    public List<ModuleItem> itemList;

    /**
     * 模块中的条目
     */
    public static class ModuleItem {
        @SerializedName(value = "itemId")
        @Expose
        public Long itemId;

        @SerializedName(value = "itemName")
        @Expose
        public String itemName;

        @SerializedName(value = "itemIcon")
        @Expose
        public String itemIcon;
    }


}
