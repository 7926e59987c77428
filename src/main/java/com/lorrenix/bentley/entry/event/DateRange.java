/*
 * Pairs two ValueOption fields as the start and end of a date range; both start null.
 */
package com.lorrenix.bentley.entry.event;

import com.lorrenix.bentley.entry.domain.model.ValueOption;

public class DateRange {

    public ValueOption startDate;

    public ValueOption endDate;

}
