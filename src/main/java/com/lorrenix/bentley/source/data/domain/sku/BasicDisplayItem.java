/*
 * Header marker that SkuDetailInfo uses when no activity applies.
 */
package com.lorrenix.bentley.source.data.domain.sku;

import com.lorrenix.bentley.entry.model.Marker;

public class BasicDisplayItem implements Marker {

    public String itemName;

    /**
     * 商户化标识
     */
    public String modify;

}
