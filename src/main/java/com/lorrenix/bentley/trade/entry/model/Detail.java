package com.lorrenix.bentley.trade.entry.model;

/**
 * Plain holder pairing a display label with a count.
 */
public class Detail {
    public String label;
    public int count;
}
