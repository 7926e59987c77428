/*
 * Holds a car order for Gson and checks it on the client before sending. Each check returns the
 * first failing rule as a Chinese message, or an empty string when all of its rules pass, so
 * callers test the result for emptiness. getRequiredFieldError covers model and exterior
 * selection, and getValidationError covers the remaining order fields in a fixed order.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

public class CarOrderRequest extends DeviceParams {
    @SerializedName(value = "bizType")
    @Expose
    public Integer bizType; // 业务类型

    @SerializedName(value = "bizKey")
    @Expose
    public long bizKey;

    @SerializedName(value = "modelId")
    @Expose
    public long modelId; // 车型ID

    @SerializedName(value = "modelName")
    @Expose
    public String modelName; // 车型名称

    @SerializedName(value = "spec")
    @Expose
    public Integer spec; // 规格

    @SerializedName(value = "outId")
    @Expose
    public long outId; // 外观ID

    @SerializedName(value = "outName")
    @Expose
    public String outName; // 外观名称

    @SerializedName(value = "innerId")
    @Expose
    public long innerId; // 内饰ID

    @SerializedName(value = "innerName")
    @Expose
    public String innerName; // 内饰名称

    @SerializedName(value = "saleId")
    @Expose
    public long saleId;

    @SerializedName(value = "buyerId")
    @Expose
    public long buyerId; // 买家ID

    @SerializedName(value = "earnest")
    @Expose
    public long earnest; // 订金

    @SerializedName(value = "dealPrice")
    @Expose
    public long dealPrice; // 单价

    @SerializedName(value = "buyNum")
    @Expose
    public int buyNum; // 数量

    @SerializedName(value = "memo")
    @Expose
    public String memo; // 留言

    @SerializedName(value = "certificates")
    @Expose
    public List<String> certificates;

    @SerializedName(value = "isLoaning")
    @Expose
    public Integer isLoaning; // 是否分期

    @SerializedName(value = "productionDate")
    @Expose
    public String productionDate; // 车辆出厂日期

    @SerializedName(value = "cityCard")
    @Expose
    public String cityCard; // 上牌城市

    @SerializedName(value = "sendCarTime")
    @Expose
    public String sendCarTime; // 提车时间

    @SerializedName(value = "ticketType")
    @Expose
    public int ticketType; // 票种

    @SerializedName(value = "ticketSendTime")
    @Expose
    public String ticketSendTime; // 票证寄出时间

    /**
     * true 时票种设为 1，否则设为 2
     */
    public void setTicketType(boolean isNormalTicket) {
        // ticketType 0 is what getValidationError reports as unset, so calling this with either
        // argument clears that error.
        ticketType = (isNormalTicket) ? 1 : 2;
    }

    private boolean isBizTypeEight() {
        return bizType != null && bizType == 8;
    }

    /**
     * A null spec is not normal, so the city rule is skipped for it.
     */
    private boolean isNormalSpec() {
        return spec != null && (spec == 0 || spec == 1);
    }

    /**
     * Rules run top to bottom and the first failure wins; unset primitive longs stay 0, so an
     * unset saleId, dealPrice or earnest reads as missing. For example dealPrice 100000, buyNum 2
     * and earnest 250000 pass every earlier rule but fail the last one, since 250000 is more than
     * 200000.
     */
    public String getValidationError() {
        if (isNormalSpec() && StringUtils.isEmpty(cityCard)) return "上牌城市不能为空";
        if (StringUtils.isEmpty(sendCarTime)) return "提车时间不能为空";
        // bizType 8 changes only the wording: the prompt asks for a salesperson instead of a
        // buyer.
        if (saleId == 0L) return isBizTypeEight() ? "请选择业务员" : "请选择买家";
        if (ticketType == 0) return "票种不能为空";
        if (StringUtils.isEmpty(ticketSendTime)) return "票证寄出时间不能为空";
        if (dealPrice == 0L) return "请输入单价";
        if (earnest == 0L) return isBizTypeEight() ? "请输入订金金额" : "请输入需缴订金";
        // The product is computed in long arithmetic, so buyNum 0 makes any positive earnest fail
        // here.
        if (earnest > dealPrice * buyNum ) return "订金金额不能大于成交价格";
        return "";
    }

    /**
     * Checks the name strings rather than the ids, so a selection counts as made once its name is
     * non-empty.
     */
    public String getRequiredFieldError() {
        if (StringUtils.isEmpty(modelName)) return "请选择车型";
        if (StringUtils.isEmpty(outName)) return "请选择外观/内饰";

        return "";
    }
}
