/*
 * Extends the paged SeekFilters query with a search keyword sent under the key keyWord.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeywordFilters extends SeekFilters {
    @Expose
    @SerializedName(value = "keyWord")
    public String keyWord;
}
