package com.lorrenix.bentley.entry.event;

/**
 * The company type picked on CompanyTypeActivity (a CompanyType value).
 */
public class CompanyTypeEvent {

    public int type;

    public CompanyTypeEvent(int type) {
        this.type = type;
    }
}
