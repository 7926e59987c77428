/*
 * Mutable client profile with public fields for identity, owning seller, extra contacts, address
 * pairs, introducer and source; ClueDetail.getCustomerInfo fills only part of it.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 客户资料
 */
public class ClientInfo implements Serializable {

    public Long id;

    public Long clueId;

    public String name;

    /** 归属销售 */
    public Long salesId;

    public String salesName;

    public List<ClientContact> extraContacts;

    public String idCard;

    /** yyyy-MM-dd */
    public String birthday;

    /** 图片地址，逗号分隔 */
    public String pictures;

    public Integer gender;
    public String address;
    public String occupation;
    public String wechat;
    public String introducerName;
    public String introducerMobile;
    public String homeRegion;
    public String homeAddress;
    public String companyRegion;
    public String companyAddress;
    /** 客户来源 */
    public ContactChange source;

    /**
     * Returns the source field itself, not a copy, so edits made through it change this object.
     */
    public ContactChange getContactChange() {
        return source;
    }
}
