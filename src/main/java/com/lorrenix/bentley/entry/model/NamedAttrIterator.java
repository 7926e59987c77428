package com.lorrenix.bentley.entry.model;

/**
 * It exposes no advancing method, only hasNext, getName and getAttr.
 */
public interface NamedAttrIterator {
    boolean hasNext();

    String getName();

    String getAttr();
}
