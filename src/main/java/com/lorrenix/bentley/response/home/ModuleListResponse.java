/*
 * Wraps the moduleList array of the response as a list of NativeAction items. It has no base
 * class, so this is the only field it holds.
 */
package com.lorrenix.bentley.response.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.account.model.NativeAction;

import java.util.List;

/**
 * 模块列表
 *
 */


public class ModuleListResponse {
    @SerializedName("moduleList")
    @Expose
    public List<NativeAction> moduleList;
}
