package com.lorrenix.bentley.entry.domain;

import java.io.Serializable;

/**
 * What the finance module's query hands back to the page that asked.
 */
public class FinanceData implements Serializable {
}
