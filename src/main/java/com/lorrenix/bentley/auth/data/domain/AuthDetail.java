package com.lorrenix.bentley.auth.data.domain;

import java.io.Serializable;

/**
 * The framework-agreement auth as reported: its type and whether the simple form applies.
 */
public class AuthDetail implements Serializable {

    public int authType;

    public boolean simple;

    public void setSimple(boolean simple) {
        this.simple = simple;
    }
}
