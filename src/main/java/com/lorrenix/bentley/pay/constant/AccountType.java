/*
 * Maps account types to int codes. isPersonal(code) is true only for PERSONAL_ACCOUNT's value, so
 * 1 or any unknown code gives false.
 */
package com.lorrenix.bentley.pay.constant;

/**
 * 存管账户类型：0 个人，1 对公
 */
public enum AccountType {
    PERSONAL_ACCOUNT(0),
    COMPANY_ACCOUNT(1);

    private final int value;

    AccountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static boolean isPersonal(int accountType) {
        return accountType == PERSONAL_ACCOUNT.value;
    }
}
