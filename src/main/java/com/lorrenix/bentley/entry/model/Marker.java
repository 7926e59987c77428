/*
 * Interface with no methods, usable only to tag the types that implement it.
 */
package com.lorrenix.bentley.entry.model;

public interface Marker {

}
