/*
 * A named filter and its type code, with the list of FilterValue options it offers.
 */
package com.lorrenix.bentley.source.data.domain.a;

import java.io.Serializable;
import java.util.List;

public class SearchFilter implements Serializable {
    public String filterName;

    public int filterType;

    public List<FilterValue> filterValues;
}
