/*
 * Carries a single clue count from the reply; a missing key leaves it 0.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClueCountResponse {
    @Expose
    @SerializedName("clueCount")
    public int clueCount;
}
