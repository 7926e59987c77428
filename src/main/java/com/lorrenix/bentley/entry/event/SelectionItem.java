/*
 * Holds a chosen id, name and type; selectedId defaults to "-1", not null.
 */
package com.lorrenix.bentley.entry.event;

public class SelectionItem {
    public String selectedId = "-1";
    public String selectedName;
    public String type;
}
