/*
 * Data-free marker placed before the similar-car entries in the list.
 */
package com.lorrenix.bentley.source.data.domain.sku;

import com.lorrenix.bentley.entry.model.Marker;

public class SimilarCarsDisplayItem implements Marker {

    public SimilarCarsDisplayItem() {

    }
}
