/*
 * Immutable holder for a single int count, set once in the constructor.
 */
package com.lorrenix.bentley.entry.event;

public class Count{

    private int count;

    public Count(int count){
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
