/*
 * Request body for editing a client's details. It has helpers that format the introducer for
 * display and find the first required field left empty.
 */
package com.lorrenix.bentley.dms.form;

import com.lorrenix.bentley.entry.model.DmsRequest;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 编辑客户资料
 */
public class ClientForm extends DmsRequest {
    public Long clueId;
    public Long clientId;
    public String name;
    public String mobile;
    public int gender;
    public String source;
    public String introducerName;
    public String introducerMobile;
    public String homeRegion;
    public String homeAddress;
    public String companyRegion;
    public String companyAddress;

    /**
     * Joins name and mobile with a space when both are present. Otherwise it returns whichever one
     * is present, or an empty string when neither is.
     */
    public String getIntroducerText() {
        if (StringUtils.isEmpty(introducerName)) {
            return StringUtils.defaultIfBlank(introducerMobile, "");
        }
        return StringUtils.isEmpty(introducerMobile) ? introducerName : introducerName + " " + introducerMobile;
    }

    /** 未填的必填项名称，齐全时为空串 */
    public String getMissingField() {
        // Checks run in a fixed order (name, mobile, source), so only the first gap is reported.
        // For example, missing both mobile and source returns 联系电话.
        if (StringUtils.isEmpty(name)) {
            return "客户姓名";
        }
        if (StringUtils.isEmpty(mobile)) {
            return "联系电话";
        }
        if (StringUtils.isEmpty(source)) {
            return "客户来源";
        }
        return "";
    }
}
