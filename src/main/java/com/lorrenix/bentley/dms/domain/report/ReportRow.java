/*
 * One titled report row holding four counts: new clients, follow-ups, deals and defeats.
 */
package com.lorrenix.bentley.dms.domain.report;

import java.io.Serializable;

/**
 * 报表的一行：新增客户、跟进、成交、战败数
 */
public class ReportRow implements Serializable {

    public String title;

    public int clients;

    public int follows;

    public int deals;

    public int defeats;
}
