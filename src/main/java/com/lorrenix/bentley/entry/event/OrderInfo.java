/*
 * Mutable holder of a UserInfo and an order-number string; WXEntryActivity posts one.
 */
package com.lorrenix.bentley.entry.event;

import com.lorrenix.bentley.entry.domain.UserInfo;

public class OrderInfo {
    public UserInfo detail;
    public String orderNo;
}
