package com.lorrenix.bentley.entry.response;

import java.io.Serializable;

/**
 * A reply of the authorization and signing calls: the data each screen reads.
 */
public class AuthResult<T> implements Serializable {

    public T data;
}
