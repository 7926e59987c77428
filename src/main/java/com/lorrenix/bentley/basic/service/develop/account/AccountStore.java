/*
 * Stores the account list as a JSON array in account_info.txt through DevToolFileStore.
 */
package com.lorrenix.bentley.basic.service.develop.account;

import com.lorrenix.bentley.basic.service.develop.DevToolFileStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountStore {

    /**
     * ======================================================
     * 账户信息的保存及读取
     * ======================================================
     */

    public static List<Account> getAccounts() {
        Account[] accounts = DevToolFileStore.loadObject("account_info.txt", Account[].class);
        // The array is copied into an ArrayList so callers can add and remove entries. The result
        // is null when the file is missing or could not be read.
        return accounts != null ? new ArrayList<>(Arrays.asList(accounts)) : null;
    }

    /**
     * 保存账户列表
     *
     * @param accounts 账户列表
     */
    public static void saveAccounts(List<Account> accounts) {
        // A null list is ignored by saveObject and leaves the file as it was.
        DevToolFileStore.saveObject("account_info.txt", accounts);
    }
}
