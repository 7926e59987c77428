package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * The DMS protocol text (HTML).
 */
public class ProtocolInfo implements Serializable {
    public String content;
}
