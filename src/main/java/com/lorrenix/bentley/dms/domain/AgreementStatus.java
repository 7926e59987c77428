package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * Whether the user has agreed to the DMS protocol.
 */
public class AgreementStatus implements Serializable {
    public boolean agreed;
}
