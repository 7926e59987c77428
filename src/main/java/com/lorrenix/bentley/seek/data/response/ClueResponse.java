/*
 * Maps the clue reply: the receiveBrandList brands and the user's clue list as seek list items,
 * each null when absent.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.seek.model.SeekListItem;

import java.util.List;

public class ClueResponse {
    @Expose
    @SerializedName("receiveBrandList")
    public List<Brand> receiveBrandList;

    @Expose
    @SerializedName("myClueList")
    public List<SeekListItem> myClueList;
}
