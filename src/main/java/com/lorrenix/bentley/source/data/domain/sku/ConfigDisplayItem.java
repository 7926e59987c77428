/*
 * Carries a car's config list, config count and model pictures from SkuDetailInfo into the detail
 * list, with checks on what there is to show.
 */
package com.lorrenix.bentley.source.data.domain.sku;

import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.data.domain.CarPicture;
import com.lorrenix.bentley.source.data.domain.ConfigItem;

import java.util.ArrayList;

public class ConfigDisplayItem implements Marker {
    public Long carId;
    public int configNum;
    public ArrayList<ConfigItem> configList;
    public ArrayList<CarPicture> modelPictures;


    public boolean hasConfigList() {
        return configList != null && configList.size() > 0;
    }

    /**
     * True only for exactly four pictures; three or five give false.
     */
    public boolean hasFourPictures() {
        return modelPictures != null && modelPictures.size() == 4;
    }
}
