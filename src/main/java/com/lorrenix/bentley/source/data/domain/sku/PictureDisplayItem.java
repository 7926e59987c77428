/*
 * Holds picture strings; SkuDetailInfo drops the item when hasPictures finds the list null or
 * empty.
 */
package com.lorrenix.bentley.source.data.domain.sku;

import com.lorrenix.bentley.entry.model.Marker;

import java.util.ArrayList;

public class PictureDisplayItem implements Marker {

    public ArrayList<String> pictures;

    public boolean hasPictures() {
        return pictures != null && pictures.size() > 0;
    }
}
