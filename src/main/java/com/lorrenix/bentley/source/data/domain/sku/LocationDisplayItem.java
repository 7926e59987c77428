/*
 * Location entry; SkuDetailInfo fills only location and hidden, so the other string fields stay
 * null.
 */
package com.lorrenix.bentley.source.data.domain.sku;

import com.lorrenix.bentley.entry.model.Marker;

public class LocationDisplayItem implements Marker {

    public boolean hidden;

    public String location;

    public String province;
    public String city;
    public String district;
    public String address;
}
