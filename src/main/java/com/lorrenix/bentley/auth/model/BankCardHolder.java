/*
 * Holds one BankCard in a public mutable field that the constructor sets.
 */
package com.lorrenix.bentley.auth.model;

import com.lorrenix.bentley.entry.domain.pay.BankCard;

public class BankCardHolder {
    public BankCard bankCard;

    public BankCardHolder(BankCard bankCard) {
        this.bankCard = bankCard;
    }
}
