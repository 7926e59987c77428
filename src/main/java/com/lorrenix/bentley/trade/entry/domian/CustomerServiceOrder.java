/*
 * Extends TradeInfo with a customer-service request: its type and status codes, refund details and
 * timestamped operation records, all read through Gson. getStatusText labels the status, and the
 * nested RefundInfo builds the time and amount strings for display.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;
import java.util.List;
import java.util.Map;

public class CustomerServiceOrder extends TradeInfo {

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("refundInfo")
    public RefundInfo refundInfo;

    /**
     * The JSON key is spelled opeateRecords; the annotation must keep that spelling for the list
     * to be filled.
     */
    @Expose
    @SerializedName("opeateRecords")
    public List<OperateRecord> operateRecords;


    public String getStatusText() {
        String text;
        // Only 0 and 30 have labels of their own; 20 and every other code share the completed
        // label.
        switch (status) {
            case 0:
                text = "客服处理中";
                break;
            case 20:
                text = "客服处理完成";
                break;
            case 30:
                text = "客服申请已撤销";
                break;
            default:
                text = "客服处理完成";
        }
        return text;
    }

    public static class RefundInfo {

        @Expose
        @SerializedName("reason")
        public String reason;

        @Expose
        @SerializedName("amount")
        public String amount;

        @Expose
        @SerializedName("instruction")
        public String instruction;

        @Expose
        @SerializedName("dealResult")
        public Map<String, String> dealResult;

        @Expose
        @SerializedName("applyTime")
        public String applyTime;

        @Expose
        @SerializedName("dealTime")
        public String dealTime;

        @Expose
        @SerializedName("certificates")
        public List<String> certificates;

        public String getTimeText() {
            // Each time gets its label only when present; with no deal time the result is just the
            // apply part, which is null when both are missing, and with both it is two lines
            // joined by a newline.
            String applyText = applyTime;
            String dealText = dealTime;
            if (applyTime != null) {
                applyText = "申请时间：" + applyTime;
            }
            if (dealTime != null) {
                dealText = "完成时间：" + dealTime;
            }

            if (dealText == null) {
                return applyText;
            }
            return applyText + "\n" + dealText;
        }

        public String getAmountText() {
            // An empty amount is replaced in the field itself, so after this call amount reads
            // "0"; e.g. "" gives "0 元".
            if (StringUtils.isEmpty(amount)) {
                amount = "0";
            }
            return amount + " 元";
        }

    }

    public static class OperateRecord {

        @Expose
        @SerializedName("content")
        public String content;

        @Expose
        @SerializedName("operateTime")
        public String operateTime;

    }

}
