/*
 * Plain holder for one name string, with no Gson annotations.
 */
package com.lorrenix.bentley.entry.request;

public class NameHolder {
    public String name;
}
