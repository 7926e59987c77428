/*
 * Enumerates six follow-up slots over three days, each with a day offset, a half-day period and a
 * display label.
 */
package com.lorrenix.bentley.dms.constant;

/**
 * 销售待办的时间段：day 为第几天（0 为今天），period 1 为上午、2 为下午
 */
public enum TimeSlot {
    /**
     * Declared in time order, so values() and all() run from this morning to the afternoon two
     * days out.
     */
    todayAm(0, 1, "今天上午"),
    todayPm(0, 2, "今天下午"),
    tomorrowAm(1, 1, "明天上午"),
    tomorrowPm(1, 2, "明天下午"),
    afterAm(2, 1, "后天上午"),
    afterPm(2, 2, "后天下午");

    private final int day;
    private final int period;
    private final String label;

    TimeSlot(int day, int period, String label) {
        this.day = day;
        this.period = period;
        this.label = label;
    }

    public static TimeSlot[] all() {
        return values();
    }

    public int getDay() {
        return day;
    }

    public int getPeriod() {
        return period;
    }

    public String getLabel() {
        return label;
    }
}
