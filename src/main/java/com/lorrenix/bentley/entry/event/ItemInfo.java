/*
 * Plain mutable holder for an item's name, description and an int minimum and maximum.
 */
package com.lorrenix.bentley.entry.event;

public class ItemInfo {
    public String name;
    public String description;
    public int minValue;
    public int maxValue;
}
