package com.lorrenix.bentley.entry.event;

/**
 * The main brands picked for a company: their ids and names, each joined by ";".
 */
public class BrandEvent {

    public String brandId;

    public String brandName;
}
