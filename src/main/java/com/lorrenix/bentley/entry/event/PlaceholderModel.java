/*
 * Memberless class whose instances carry nothing but their type.
 */
package com.lorrenix.bentley.entry.event;

public class PlaceholderModel {
}
