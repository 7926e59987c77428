/*
 * Holds one condition value with public selected, required and enabled flags; the constructor sets
 * only the value, so all three flags start false.
 */
package com.lorrenix.bentley.auth.data.domain;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConditionInfo implements Serializable {
    public String value;
    public boolean selected;
    public boolean required;
    public boolean enabled;
    @Retention(RetentionPolicy.SOURCE)
    public @interface From {
    }
    public ConditionInfo(String value) {
        this.value = value;
    }
}
