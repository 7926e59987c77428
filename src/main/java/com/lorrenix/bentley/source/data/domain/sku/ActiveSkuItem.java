package com.lorrenix.bentley.source.data.domain.sku;

import com.lorrenix.bentley.entry.model.Marker;

/**
 * The activity row of the car detail: colours, icons, name, price and the seconds left, which
 * DetailSkuActivity counts down.
 */
public class ActiveSkuItem implements Marker {
    public String bgColor;
    public String lineColor;
    public String activityPic;
    public String activityTag;
    public String itemName;
    public String activityPrice;
    public Long restTime;
    public long activityTagSetId;
}
