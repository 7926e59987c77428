/*
 * Extends ApiResult<T> with a free-form extraInfo map and typed accessors that read fixed keys
 * from it; each accessor expects its key to be present.
 */
package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.ApiResult;

import java.io.Serializable;
import java.util.Map;

public class OrderExtraInfo<T> extends ApiResult<T> implements Serializable {
    @SerializedName("extraInfo")
    @Expose
    public Map<String, Object> extraInfo;

    public boolean isShowTransportStatus() {
        // Gson stores untyped JSON numbers in an Object map as Double, so the value is read
        // through Number; 1.0 gives true and 0.0 gives false.
        return ((Number) extraInfo.get("transportTimsStatus")).intValue() == 1;
    }

    public boolean isShowInvoiceBtn() {
        return ((Number) extraInfo.get("haveInvoicButton")).intValue() == 1;
    }

    public int getEndCityId() {
        // The id arrives as a JSON string and is parsed here, so "12" gives 12.
        return Integer.valueOf((String)extraInfo.get("destinationCityId"));
    }

    public int getStartCityId() {
        return Integer.valueOf((String)extraInfo.get("startCityId"));
    }
}
