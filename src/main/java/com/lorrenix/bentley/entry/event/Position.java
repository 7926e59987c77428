/*
 * Immutable wrapper around one int position, fixed by the constructor and only readable
 * afterwards.
 */
package com.lorrenix.bentley.entry.event;

public class Position {

    private int position;

    public Position(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
