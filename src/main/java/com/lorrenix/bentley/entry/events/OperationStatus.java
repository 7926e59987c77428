/*
 * Mutable pair of a success flag and a message; success defaults to false.
 */
package com.lorrenix.bentley.entry.events;

public class OperationStatus {

    public boolean success;
    public String message;
}
