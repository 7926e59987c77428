package com.lorrenix.bentley.trade.entry.model;

/**
 * Plain holder pairing a display label with the custom-info type it was typed for.
 */
public class Detail {
    public String label;
    public int customType;
}
