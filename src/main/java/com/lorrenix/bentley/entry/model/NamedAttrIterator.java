package com.lorrenix.bentley.entry.model;

/**
 * It exposes no advancing method: hasNextLevel tells whether choosing the item opens a further
 * level of choices.
 */
public interface NamedAttrIterator {
    boolean hasNextLevel();

    String getName();

    String getAttr();
}
