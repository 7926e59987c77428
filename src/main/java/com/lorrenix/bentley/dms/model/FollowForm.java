/*
 * Request body for one clue follow-up. setIntentionSeries and setBuySeries convert chosen
 * SeriesInfo objects to ids. validate reports the first missing item according to the client
 * status. normalize turns empty text fields into null.
 */
package com.lorrenix.bentley.dms.model;

import com.lorrenix.bentley.dms.constant.ClientStatus;
import com.lorrenix.bentley.entry.domain.SeriesInfo;
import com.lorrenix.bentley.entry.model.DmsRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次线索跟进：页面各项随输入写入，保存前 validate，再把副本 normalize 后提交
 */
public class FollowForm extends DmsRequest implements Cloneable {
    public String source;
    public String code;
    public Integer status;
    public Integer level;
    public Integer connectType;
    public Integer unsubscribeReason;
    public String unsubscribeReasonText;
    public Integer defeatedReason;
    public String defeatedReasonText;
    public Integer minBudget;
    public Integer maxBudget;
    public String outerText;
    public String innerText;
    public String memo;
    public String followTime;
    public String arriveTime;
    public String secondaryFollowTime;
    public String estimatedTime;
    public String deliveryTime;
    public String orderTime;
    public String unsubscribeTime;
    /**
     * Primitives with no unset state; they default to 0.
     */
    public int guarantee;
    public int mortgage;
    public List<Long> intentionSeriesIds;
    public Long buySeriesId;

    public void setIntentionSeries(List<SeriesInfo> series) {
        // Replaces any earlier ids with a new list in the same order, and an empty input gives an
        // empty list.
        intentionSeriesIds = new ArrayList<>();
        for (SeriesInfo info : series) {
            intentionSeriesIds.add(info.seriesId);
        }
    }

    public void setBuySeries(SeriesInfo series) {
        // A null series clears the id.
        buySeriesId = series == null ? null : series.seriesId;
    }

    /** 空串表示齐全；否则是未填的必填项名称，或价格区间的提示 */
    public String validate() {
        // Status comes first because the rules below depend on it.
        if (status == null) {
            return "客户状态";
        }
        // The result is compared by identity with three statuses. Any other status skips those
        // rules and only the budget check applies.
        ClientStatus clientStatus = ClientStatus.fromValue(status);
        if (clientStatus == ClientStatus.following) {
            if (level == null) {
                return "客户级别";
            }
            if (StringUtils.isEmpty(followTime)) {
                return "下次回访时间";
            }
        }
        // Example: a failure status with no contact type returns 联系方式 before the defeat reason is
        // checked.
        if ((clientStatus == ClientStatus.following || clientStatus == ClientStatus.failure
                || clientStatus == ClientStatus.cancellation) && connectType == null) {
            return "联系方式";
        }
        // Either a reason code or free text satisfies this rule.
        if (clientStatus == ClientStatus.failure && defeatedReason == null && StringUtils.isEmpty(defeatedReasonText)) {
            return "战败原因";
        }
        if (clientStatus == ClientStatus.cancellation && unsubscribeReason == null && StringUtils.isEmpty(unsubscribeReasonText)) {
            return "退订原因";
        }
        // Checked only when both bounds are set: 30 to 20 fails, while 20 to 20 passes.
        if (minBudget != null && maxBudget != null && minBudget > maxBudget) {
            return "请输入正确的价格区间";
        }
        return "";
    }

    /**
     * Implementing Cloneable is what lets this clone call succeed instead of throwing.
     */
    public Object copy() throws CloneNotSupportedException {
        return clone();
    }

    /** 空串不提交 */
    public void normalize() {
        // Only text fields are changed; ids, numbers, status and the series list keep their
        // values.
        unsubscribeReasonText = StringUtils.isEmpty(unsubscribeReasonText) ? null : unsubscribeReasonText;
        defeatedReasonText = StringUtils.isEmpty(defeatedReasonText) ? null : defeatedReasonText;
        outerText = StringUtils.isEmpty(outerText) ? null : outerText;
        innerText = StringUtils.isEmpty(innerText) ? null : innerText;
        memo = StringUtils.isEmpty(memo) ? null : memo;
        followTime = StringUtils.isEmpty(followTime) ? null : followTime;
        arriveTime = StringUtils.isEmpty(arriveTime) ? null : arriveTime;
        secondaryFollowTime = StringUtils.isEmpty(secondaryFollowTime) ? null : secondaryFollowTime;
        estimatedTime = StringUtils.isEmpty(estimatedTime) ? null : estimatedTime;
        deliveryTime = StringUtils.isEmpty(deliveryTime) ? null : deliveryTime;
        orderTime = StringUtils.isEmpty(orderTime) ? null : orderTime;
        unsubscribeTime = StringUtils.isEmpty(unsubscribeTime) ? null : unsubscribeTime;
    }
}
