/*
 * Collects every field of the new-client page. Series pickers fill in the id fields through
 * setIntentionSeries and setBuySeries, and getIntroducerText builds the display text for the
 * introducer row. validate checks the required fields in a fixed order and returns the first one
 * missing. copy clones the request so that prepare can turn empty strings into nulls on the clone
 * rather than on the object the page keeps editing.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.dms.constant.ClientStatus;
import com.lorrenix.bentley.entry.domain.SeriesInfo;
import com.lorrenix.bentley.entry.model.DmsRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建客户（或为已有客户建线索）：页面各项随输入写入，保存前 validate，再把副本 prepare 后提交
 */
public class ClientSaveRequest extends DmsRequest implements Cloneable {
    public Long clientId;
    public String name;
    public String mobile;
    public int gender;
    public Long sourceId;
    public String introducerName;
    public String introducerMobile;
    public String address;
    public String birthday;
    public String occupation;
    public String wechat;
    public String remark;
    public String alias;
    /**
     * status, level, connectType and the reason ids are boxed because null means not chosen;
     * validate depends on that.
     */
    public Integer status;
    public Integer level;
    public Integer connectType;
    public Integer unsubscribeReasonId;
    public String unsubscribeReason;
    public Integer defeatedReasonId;
    public String defeatedReason;
    public Integer minBudget;
    public Integer maxBudget;
    public String outer;
    public String inner;
    public String memo;
    public String followTime;
    public String arriveTime;
    public String followTimeAlt;
    public String estimatedTime;
    public String deliveryTime;
    public String orderTime;
    public String unsubscribeTime;
    public int guarantee;
    public int mortgage;
    public List<Long> intentionSeriesIds;
    public Long buySeriesId;

    public void setIntentionSeries(List<SeriesInfo> series) {
        // Replaces the list every time, keeping only the ids in the order given.
        intentionSeriesIds = new ArrayList<>();
        for (SeriesInfo info : series) {
            intentionSeriesIds.add(info.seriesId);
        }
    }

    public void setBuySeries(SeriesInfo series) {
        // Null clears the bought series.
        buySeriesId = series == null ? null : series.seriesId;
    }

    public String getIntroducerText() {
        // Name "A" with no mobile gives "A"; mobile "1" with no name gives "1"; both give "A 1";
        // neither gives an empty string through defaultIfBlank.
        if (StringUtils.isEmpty(introducerName)) {
            return StringUtils.defaultIfBlank(introducerMobile, "");
        }
        return StringUtils.isEmpty(introducerMobile) ? introducerName : introducerName + " " + introducerMobile;
    }

    /** 空串表示齐全；否则是未填的必填项名称，或价格区间的提示 */
    public String validate() {
        if (StringUtils.isEmpty(name)) {
            return "客户姓名";
        }
        if (sourceId == null) {
            return "客户来源";
        }
        // With no status chosen, only the name, source and budget checks apply.
        ClientStatus clientStatus = status == null ? null : ClientStatus.fromValue(status);
        // Checks run in this order and the first miss wins: a following client with a level but no
        // followTime returns "下次回访时间" even when connectType is also missing.
        if (clientStatus == ClientStatus.following) {
            if (level == null) {
                return "客户级别";
            }
            if (StringUtils.isEmpty(followTime)) {
                return "下次回访时间";
            }
        }
        if ((clientStatus == ClientStatus.following || clientStatus == ClientStatus.failure
                || clientStatus == ClientStatus.cancellation) && connectType == null) {
            return "联系方式";
        }
        if (clientStatus == ClientStatus.failure && defeatedReasonId == null && StringUtils.isEmpty(defeatedReason)) {
            return "战败原因";
        }
        if (clientStatus == ClientStatus.cancellation && unsubscribeReasonId == null && StringUtils.isEmpty(unsubscribeReason)) {
            return "退订原因";
        }
        // Checked only when both ends are given: min 50 and max 30 fails, while min 50 alone
        // passes.
        if (minBudget != null && maxBudget != null && minBudget > maxBudget) {
            return "请输入正确的价格区间";
        }
        return "";
    }

    public Object copy() throws CloneNotSupportedException {
        // Any CloneNotSupportedException is passed on to the caller.
        return clone();
    }

    /** 空串不提交 */
    public void prepare() {
        // Only the reason, outer, inner, memo and time fields are normalised; name, mobile,
        // address and the other strings are sent as they stand.
        unsubscribeReason = StringUtils.isEmpty(unsubscribeReason) ? null : unsubscribeReason;
        defeatedReason = StringUtils.isEmpty(defeatedReason) ? null : defeatedReason;
        outer = StringUtils.isEmpty(outer) ? null : outer;
        inner = StringUtils.isEmpty(inner) ? null : inner;
        memo = StringUtils.isEmpty(memo) ? null : memo;
        followTime = StringUtils.isEmpty(followTime) ? null : followTime;
        arriveTime = StringUtils.isEmpty(arriveTime) ? null : arriveTime;
        followTimeAlt = StringUtils.isEmpty(followTimeAlt) ? null : followTimeAlt;
        estimatedTime = StringUtils.isEmpty(estimatedTime) ? null : estimatedTime;
        deliveryTime = StringUtils.isEmpty(deliveryTime) ? null : deliveryTime;
        orderTime = StringUtils.isEmpty(orderTime) ? null : orderTime;
        unsubscribeTime = StringUtils.isEmpty(unsubscribeTime) ? null : unsubscribeTime;
    }
}
