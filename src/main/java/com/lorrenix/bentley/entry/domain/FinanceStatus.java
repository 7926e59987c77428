package com.lorrenix.bentley.entry.domain;

import java.io.Serializable;

/**
 * Whether the finance account of the user's company is open.
 */
public class FinanceStatus implements Serializable {

    public boolean opened;
}
