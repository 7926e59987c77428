/*
 * Name-value pair; isConfig tells a 配置 entry apart from others such as 备注.
 */
package com.lorrenix.bentley.source.data.domain.sku;

import com.lorrenix.bentley.entry.model.Marker;

public class PropertyDisplayItem implements Marker {

    public String name;
    public String value;

    public boolean isConfig() {
        return "配置".equals(name);
    }
}
