/*
 * One insurance option in the calculator, with list helpers that find an option by code and total
 * the selected premiums.
 */
package com.lorrenix.bentley.dms.domain;

import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * 保险计算器的一个险种：code 见 InsuranceType，state 1 选中、0 可选、-1 不可选，amount 保费（元）
 */
public class InsuranceItem {
    public int code;
    public String name;
    public int state;
    public String amount;

    public static int indexOfCode(List<InsuranceItem> items, int code) {
        // Returns the first matching position, or -1 when no item has the code.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).code == code) {
                return i;
            }
        }
        return -1;
    }

    /** 选中险种的保费之和 */
    public static double sumAmounts(List<InsuranceItem> items) {
        double sum = 0;
        for (InsuranceItem item : items) {
            // Only state 1 counts, so optional and unavailable items add nothing; 0 is passed as
            // the conversion default.
            if (item.state == 1) {
                sum += StringUtils.toDoubleOrDefault(item.amount, 0);
            }
        }
        return sum;
    }
}
