package com.lorrenix.bentley.entry.domain;

import java.io.Serializable;

/**
 * A name and its value as a detail screen lists them; highlight marks the value.
 */
public class AttrItem implements Serializable {

    public String name;

    public String value;

    public boolean highlight;

    public AttrItem() {
    }

    public AttrItem(String name, String value) {
        this(name, value, false);
    }

    public AttrItem(String name, String value, boolean highlight) {
        this.name = name;
        this.value = value;
        this.highlight = highlight;
    }
}
