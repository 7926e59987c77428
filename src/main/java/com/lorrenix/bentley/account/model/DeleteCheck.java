/*
 * Result of checkCanDelUser: a boxed canDelete flag, null if absent, plus the server's list of
 * strings.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteCheck {

    @Expose
    @SerializedName("canDelete")
    public Boolean canDelete;

    @Expose
    @SerializedName("reasonList")
    public List<String> reasonList;
}
