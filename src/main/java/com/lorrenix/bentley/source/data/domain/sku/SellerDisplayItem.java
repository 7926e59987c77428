/*
 * Seller entry; SkuDetailInfo fills the creator fields from creatorVO for personal sources, and
 * from the merchant otherwise.
 */
package com.lorrenix.bentley.source.data.domain.sku;

import com.lorrenix.bentley.entry.model.Marker;

import java.util.List;

public class SellerDisplayItem implements Marker {

    public boolean guaranteed;

    public Long creatorId;

    public String creatorName;

    public String creatorCorpName;

    public int dealOrderCount;

    public int dealCarCount;

    public int sourceType;

    public List<String> corpTagIcons;

    /**
     * TYPE_PERSON is 0, so any nonzero sourceType gives false.
     */
    public boolean isPersonalSource() {
        return sourceType == SkuDetailInfo.TYPE_PERSON;
    }
}
