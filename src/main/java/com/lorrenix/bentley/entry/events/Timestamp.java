/*
 * Holds a millisecond count in a public long field that stays mutable.
 */
package com.lorrenix.bentley.entry.events;

public class Timestamp {

    public long millis;

    public Timestamp(long millis) {
        this.millis = millis;
    }
}
