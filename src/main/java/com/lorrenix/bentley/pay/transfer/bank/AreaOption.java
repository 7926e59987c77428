/*
 * Common view of province and area entries: a display name and an enabled flag.
 */
package com.lorrenix.bentley.pay.transfer.bank;

public interface AreaOption {
    String getName();
    boolean isEnabled();
}
