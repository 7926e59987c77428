/*
 * One entry in the developer tool menu. Its id picks the action in DeveloperToolActivity's click
 * switch, and name and desc become the row's two lines.
 */
package com.lorrenix.bentley.basic.service.develop;

import java.io.Serializable;

public class DevToolItem implements CommonAdapter.Item2, Serializable {

    public int id;
    public String name;
    public String desc;

    public DevToolItem(int id, String name, String desc) {
        this.id = id;
        this.name = name;
        this.desc = desc;
    }

    @Override
    public long getTitleId() {
        // Every item returns the same title id and an empty title, so all tools share one sticky
        // header.
        return 0;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getContent() {
        return desc;
    }
}
