/*
 * Holds the text of one picker row, read and written through getName and setName.
 */
package com.lorrenix.bentley.entry.domain.model;

/**
 * 选项：选择器中的一行文字
 */
public class OptionItem {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
