/*
 * Holds a manager report: the period bounds as text and four rows (previous, current, total,
 * average). Deal and defeat rates are derived from the current row alone.
 */
package com.lorrenix.bentley.dms.domain.report;

import java.io.Serializable;

/**
 * 主管报表：上期、本期、累计、平均，以及本期的成交率与战败率
 */
public class Report implements Serializable {

    public String start;

    public String end;

    public ReportRow previous;

    public ReportRow current;

    public ReportRow total;

    public ReportRow average;

    /** 比率：名称与百分比文字 */
    public static class Rate implements Serializable {
        public String title;
        public String value;
    }

    /**
     * The previous row may be absent, so callers check here before reading it.
     */
    public boolean hasPrevious() {
        return previous != null;
    }

    public ReportRow getPrevious() {
        return previous;
    }

    public ReportRow getCurrent() {
        return current;
    }

    public ReportRow getTotal() {
        return total;
    }

    public ReportRow getAverage() {
        return average;
    }

    /** 本期成交数（defeated 时为战败数）占新增客户的百分比；没有新增客户时为 0% */
    public Rate getRate(boolean defeated) {
        Rate rate = new Rate();
        rate.title = defeated ? "战败率" : "成交率";
        int count = current == null ? 0 : (defeated ? current.defeats : current.deals);
        int clients = current == null ? 0 : current.clients;
        // Integer division truncates: 3 deals out of 7 clients gives 300 / 7 = 42, shown as "42%".
        // Zero clients, including a null current row, gives "0%" instead of a division by zero.
        rate.value = (clients == 0 ? 0 : count * 100 / clients) + "%";
        return rate;
    }
}
