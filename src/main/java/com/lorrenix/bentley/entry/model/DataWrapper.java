package com.lorrenix.bentley.entry.model;

import java.io.Serializable;

/**
 * A CRM reply's data wrapped once more: the value each screen reads as its own type.
 */
public class DataWrapper<T> implements Serializable {

    public T value;
}
