package com.lorrenix.bentley.basic.service;

/**
 * The position last located, posted (sticky) on the event bus.
 */
public class LocationEvent {

    public final double longitude;

    public final double latitude;

    public LocationEvent(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
