package com.lorrenix.bentley.entry.domain;

/**
 * A receiver's region as picked: its name and the city and district ids.
 */
public class ReceiverAddress {

    public Integer cityId;

    public Integer districtId;

    public String areaName;
}
