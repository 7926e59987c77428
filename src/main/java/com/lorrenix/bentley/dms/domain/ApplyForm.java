/*
 * Onboarding application payload that inherits the DmsRequest fields; id is a boxed Long and may
 * be null.
 */
package com.lorrenix.bentley.dms.domain;

import com.lorrenix.bentley.entry.model.DmsRequest;

import java.io.Serializable;

/**
 * DMS 入驻申请资料：联系人、手机号、公司名称；id 非 0 表示已提交过
 */
public class ApplyForm extends DmsRequest implements Serializable {
    public Long id;
    public String name;
    public String mobile;
    public String companyName;
}
