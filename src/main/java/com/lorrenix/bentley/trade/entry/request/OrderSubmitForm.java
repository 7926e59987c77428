/*
 * Carries the fields of an order submission as Gson-mapped JSON keys, on top of the device
 * parameters inherited from DeviceParams. Callers set ticketType through setTicketType and then
 * call getErrorMessage. That method walks the fields in a fixed order and returns the first
 * failing message, or an empty string when the form is complete.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.util.StringUtils;
import java.util.List;

public class OrderSubmitForm extends DeviceParams {
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;

    /**
     * 备注
     */
    @Expose
    @SerializedName(value = "memo")
    public String memo;

    @Expose
    @SerializedName(value = "certificates")
    public List<String> certificates;

    /**
     * 生产日期
     */
    @Expose
    @SerializedName(value = "productionDate")
    public String productionDate;

    /**
     * 上牌城市
     */
    @Expose
    @SerializedName(value = "cityCard")
    public String cityCard;

    /**
     * 送车日期
     */
    @Expose
    @SerializedName(value = "sendCarTime")
    public String sendCarTime;

    /**
     * 出票类型
     * 1-全款票,2-贷款票
     */
    @Expose
    @SerializedName(value = "ticketType")
    public int ticketType;

    @Expose
    @SerializedName(value = "ticketSendTime")
    public String ticketSendTime;

    @Expose
    @SerializedName(value = "modelId")
    public long modelId;

    @Expose
    @SerializedName(value = "modelName")
    public String modelName;

    /**
     * 规格
     */
    @Expose
    @SerializedName(value = "spec")
    public Integer spec;

    /**
     * 外观信息
     */
    @Expose
    @SerializedName(value = "outId")
    public Long outId;

    @Expose
    @SerializedName(value = "outName")
    public String outName;

    /**
     * 内饰信息
     */
    @Expose
    @SerializedName(value = "innerId")
    public Long innerId;

    @Expose
    @SerializedName(value = "innerName")
    public String innerName;

    /**
     * 定金
     */
    @Expose
    @SerializedName(value = "earnest")
    public long earnest;

    /**
     * 成交价
     * 再根据buyNum算出总的金额
     */
    @Expose
    @SerializedName(value = "dealPrice")
    public long dealPrice;

    /**
     * 购买数量
     */
    @Expose
    @SerializedName(value = "buyNum")
    public int buyNum;

    /**
     * Maps the checkbox state onto ticketType: true gives 1 and false gives 2, so after this call
     * ticketType is never the unset value 0.
     */
    public void setTicketType(boolean isAllInTicketChecked) {
        this.ticketType = isAllInTicketChecked ? 1 : 2;
    }

    /**
     * Returns false when spec is null; otherwise unboxes spec and checks for 0 or 1.
     */
    private boolean isSpecValid(){
        return spec != null && (spec == 0 || spec == 1);
    }

    /**
     * Checks run top to bottom and return at the first failure, so a form missing both model and
     * price reports only the model message; an empty string means every check passed.
     */
    public String getErrorMessage() {
        if (StringUtils.isEmpty(modelName)) {
            return "请选择车型";
        }
        if (StringUtils.isEmpty(outName)) {
            return "请选择外观/内饰";
        }
        // The plate city is required only when spec is 0 or 1; a null or any other spec skips this
        // check.
        if (isSpecValid() && StringUtils.isEmpty(cityCard)) {
            return "上牌城市不能为空";
        }
        if (StringUtils.isEmpty(sendCarTime)) {
            return "提车时间不能为空";
        }
        if (ticketType == 0) {
            return "票种不能为空";
        }
        if (StringUtils.isEmpty(ticketSendTime)) {
            return "票证寄出时间不能为空";
        }
        if (dealPrice == 0) {
            return "请输入单价";
        }
        if (earnest == 0) {
            return "请输入需缴订金";
        }
        // Deposit is compared with the total deal amount, not the unit price: dealPrice 300000
        // with buyNum 2 allows an earnest up to 600000, while buyNum 0 rejects any positive
        // earnest.
        if (earnest > dealPrice * buyNum) {
            return "订金金额不能大于成交价格";
        }
        return "";
    }
}
