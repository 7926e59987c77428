/*
 * Holds one carrier's fee and deposit read by Gson; pickCheapest orders a list with FeeComparator,
 * and getFeeText formats one entry.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.MoneyUtils;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogisticsFee {

    @Expose
    @SerializedName("fee")
    public Long fee;

    @Expose
    @SerializedName("earnestFee")
    public Long earnestFee;

    @Expose
    @SerializedName("logisticsCorp")
    public String logisticsCorp;

    // 将物流费用列表中的最低费用筛选出来
    public static LogisticsFee pickCheapest(List<LogisticsFee> list) {
        // Sorts the caller's list in place, so its order changes; a null or empty list gives null.
        if (list == null || list.size() == 0) {
            return null;
        }
        Collections.sort(list, new FeeComparator());
        return list.get(0);
    }

    public String getFeeText() {
        String ret = "";
        // A missing carrier name leaves the text starting with a space, and a null or zero fee
        // adds nothing.
        if (logisticsCorp != null) {
            ret += logisticsCorp;
        }
        if (fee != null && fee != 0)
            ret += " " + MoneyUtils.fenToYuanPlain(fee) + "元";
        return ret;
    }

    public static class FeeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareFee((LogisticsFee) lhs, (LogisticsFee) rhs);
        }

        // 无费用的排在最后
        public int compareFee(LogisticsFee a, LogisticsFee b) {
            // Unpriced entries sort after priced ones and tie with each other; e.g. fees 0, 500,
            // 300 sort to 300, 500, 0, and if none is priced the stable sort keeps the original
            // first entry on top.
            if (a.fee == null || a.fee == 0) {
                return (b.fee == null || b.fee == 0) ? 0 : 1;
            }
            if (b.fee == null || b.fee == 0) {
                return -1;
            }

            if (a.fee > b.fee) {
                return 1;
            } else if (a.fee < b.fee) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
