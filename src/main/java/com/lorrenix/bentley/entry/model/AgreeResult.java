package com.lorrenix.bentley.entry.model;

import java.io.Serializable;

/**
 * A CRM reply whose data each screen reads as its own type.
 */
public class AgreeResult implements Serializable {

    public Object data;
}
