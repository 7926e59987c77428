/*
 * Data-free marker that SkuDetailInfo adds when isParallel is true.
 */
package com.lorrenix.bentley.source.data.domain.sku;

import com.lorrenix.bentley.entry.model.Marker;

public class ParallelDisplayItem implements Marker {
    public ParallelDisplayItem() {

    }
}
