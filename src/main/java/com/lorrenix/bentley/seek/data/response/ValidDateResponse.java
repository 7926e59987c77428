/*
 * Maps the list of validity options, each a ValidDateStyle pairing a numeric value with its
 * display text; SeekPublishBidInitResponse reuses the nested type.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ValidDateResponse {
    @Expose
    @SerializedName(value ="validDateShowStyleList")
    public ArrayList<ValidDateStyle> validDateShowStyleList;

    public class ValidDateStyle {
        @Expose
        @SerializedName("validDateValue")
        public int validDateValue;

        @Expose
        @SerializedName("validDateDesc")
        public String validDateDesc;
    }
}
