/*
 * Series and model ids and names, plus the attribute list built from itemProperties without the 配置
 * and 备注 entries.
 */
package com.lorrenix.bentley.source.data.domain.sku;

import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.List;

public class SeriesDisplayItem implements Marker {

    public List<AttrItem> properties;

    public Long seriesId;
    public Long modelId;

    public String seriesName;
    public String modelName;

}
