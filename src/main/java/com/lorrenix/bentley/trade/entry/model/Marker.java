/*
 * Declares no fields or methods, so its instances carry no data of their own.
 */
package com.lorrenix.bentley.trade.entry.model;

public class Marker {
}
