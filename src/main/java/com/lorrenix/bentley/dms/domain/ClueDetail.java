/*
 * Holds the full lead record as parsed and derives views from it: a display name, a never-null
 * series list, a source entry, a ClientInfo subset and a four-row extra-info list. Each derived
 * object is built fresh on every call, so changing it leaves these fields untouched.
 */
package com.lorrenix.bentley.dms.domain;

import com.lorrenix.bentley.entry.domain.SeriesInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 线索详情
 */
public class ClueDetail implements Serializable {

    public String homeRegion;

    public String homeAddress;

    public String companyRegion;

    public String companyAddress;

    public String introducerName;

    public String introducerMobile;

    public String memo;

    public Long clueId;
    public Long clientId;
    public String code;
    public String name;
    public String mobile;
    public Integer gender;
    public Long sellerId;
    public String sellerName;
    /** 状态、级别（statusCode、levelCode 为跟进页用的同一值） */
    public Integer status;
    public Integer statusCode;
    public Integer level;
    public Integer levelCode;
    public String note;
    public String targetSeries;
    public String intentionSeries;
    public String intentionCar;
    public List<SeriesInfo> series;
    public Long sourceId;
    public String source;
    public Integer minBudget;
    public Integer maxBudget;
    public String outerText;
    public String innerText;
    public String followTimeText;
    public String orderTimeText;
    public String estimatedTimeText;
    public String deliveryTimeText;
    public String unsubscribeTimeText;
    public Integer guaranteeState;
    public Integer mortgageState;
    public int ownedFlag;
    public int deleteFlag;
    public boolean hasOtherClues;
    public boolean hasQuotation;
    /** 可分配的未完成线索数，分配销售时带给选择页 */
    public Integer assignScope;
    /** 绑定了 App 账号的客户（boundFlag 1）只有 mobileEditable 1 时能改手机号 */
    public int boundFlag;
    public int mobileEditable;
    /** 跟进记录 */
    public List<Item> operations;

    public String getDisplayName() {
        // Falls back to mobile when name is null or empty; if both are missing it returns null.
        return name == null || name.isEmpty() ? mobile : name;
    }

    /** 还没有分配销售 */
    public boolean isUnassigned() {
        // Only null counts as unassigned, so a seller id of 0 still reads as assigned.
        return sellerId == null;
    }

    public List<SeriesInfo> getSeries() {
        // A null list yields a new empty list that is not stored back, so items added to it are
        // lost.
        return series == null ? new ArrayList<>() : series;
    }

    public ContactChange getSource() {
        // hint stays null because only id and value are filled, from sourceId and source.
        ContactChange change = new ContactChange();
        change.id = sourceId;
        change.value = source;
        return change;
    }

    public boolean isBound() {
        return boundFlag == 1;
    }

    public boolean canChangeMobile() {
        return mobileEditable == 1;
    }

    public ClientInfo getCustomerInfo() {
        // Copies only identity, seller, introducer and source; addresses, extra contacts, id card
        // and the other ClientInfo fields stay null.
        ClientInfo info = new ClientInfo();
        info.id = clientId;
        info.clueId = clueId;
        info.name = name;
        info.gender = gender;
        info.salesId = sellerId;
        info.salesName = sellerName;
        info.introducerName = introducerName;
        info.introducerMobile = introducerMobile;
        info.source = getSource();
        return info;
    }

    /** 更多资料的一行 */
    public static class Item implements Serializable {
        public String name;
        public String value;

        /**
         * Package-private, so rows are built only by code in this package, as getItems does.
         */
        Item(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** 更多资料：住址、单位、介绍人、备注 */
    public List<Item> getItems() {
        // Always returns four rows in a fixed order; a null memo becomes empty text rather than
        // null.
        List<Item> items = new ArrayList<>();
        items.add(new Item("家庭住址", join(homeRegion, homeAddress)));
        items.add(new Item("单位地址", join(companyRegion, companyAddress)));
        items.add(new Item("介绍人", join(introducerName, introducerMobile)));
        items.add(new Item("备注", memo == null ? "" : memo));
        return items;
    }

    private static String join(String first, String second) {
        // A non-null second part is prefixed with a space even when the first is empty:
        // join("Beijing", "Road 1") is "Beijing Road 1", join(null, "Road 1") is " Road 1", and
        // join(null, null) is empty.
        return (first == null ? "" : first) + (second == null ? "" : " " + second);
    }
}
