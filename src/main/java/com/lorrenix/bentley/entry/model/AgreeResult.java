package com.lorrenix.bentley.entry.model;

import java.io.Serializable;

/**
 * A CRM reply whose data each screen reads as its own type.
 */
public class AgreeResult<T> implements Serializable {

    public T data;
}
