/*
 * Manages a stored list of test accounts and switches the signed-in account. initView loads the
 * list from AccountStore into an AccountAdapter, or shows the empty state when there is none. The
 * add button and the edit action share one AccountEditDialog, whose callback merges the result by
 * user name, rebuilds the adapter and saves the whole list. Deleting removes by position and saves
 * as well. Selecting an account resets the session and starts the login page with that account in
 * a fresh task.
 */
package com.lorrenix.bentley.develop.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.activity.login.AppLoginActivity;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.ActivityHelper;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.entry.domain.Account;
import com.lorrenix.bentley.util.AccountStore;
import com.lorrenix.bentley.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部测试先关的界面:账号切换
 */

public class AccountChangeActivity extends AbsActivity implements AccountAdapter.OnAccountSelectListener, AccountAdapter.OnAccountActionListener {

    /**
     * The activity's own copy of the accounts; the adapter is rebuilt from it after each change,
     * and positions coming from the adapter are used to index it.
     */
    private List<Account> accounts = new ArrayList<>();
    private AccountAdapter adapter;

    private AccountEditDialog editDialog;

    @Override
    protected int getLayoutId() {
        // Reuses the developer tool layout, which supplies the list RecyclerView looked up below.
        return R.layout.activity_developer_tool;
    }

    @Override
    protected void initView(Bundle inState) {
        super.initView(inState);
        setPageTitle("账号管理");
        setRightButton((CharSequence) "新增账号", v -> showEditDialog(null));
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = new AccountAdapter(this);
        adapter.setOnAccountActionListener((AccountAdapter.OnAccountActionListener) this);
        adapter.setOnAccountSelectListener((AccountAdapter.OnAccountSelectListener) this);
        adapter.setup();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration());

        // A null result from the store is handled the same way as an empty list.
        accounts = AccountStore.load(this);
        if (accounts == null || accounts.size() == 0) {
            showEmpty();
        } else {
            adapter.addAll(accounts);
        }
    }

    private void showEditDialog(Account account) {
        // The dialog and its callback are created only once and reused for both adding and
        // editing; only the shown account changes per call.
        if (editDialog == null) {
            editDialog = new AccountEditDialog(this, account1 -> {
                editDialog.cancel();
                // The list can still be null here if the store returned null in initView.
                if (accounts == null) {
                    accounts = new ArrayList<>();
                }
                showContent();
                saveAccount(account1);
                // Clearing and re-adding rebuilds the adapter from the merged list before that
                // list is saved.
                adapter.clear();
                adapter.addAll(accounts);
                adapter.notifyDataSetChanged();
                AccountStore.save(AccountChangeActivity.this, accounts);
                ActivityHelper.hideKeyboard(AccountChangeActivity.this);
            });
        }

        // The dialog is shown before its account is set; adding passes null as the account.
        editDialog.show();
        editDialog.setAccount(account);
    }

    private void saveAccount(Account account) {
        boolean findIt = false;
        for (Account account1 : accounts) {
            // The user name is the key: a matching entry takes only the new password, while a
            // changed name appends a new entry and keeps the old one.
            if (account1.userName.equals(account.userName)) {
                findIt = true;
                account1.password = account.password;
                break;
            }
        }
        if (!findIt) {
            accounts.add(account);
        }
    }

    @Override
    public void onAccountAction(int type, int position) {
        // Type 0 edits the account at that position and type 1 deletes it; any other type does
        // nothing.
        if (type == 0) {
            showEditDialog(accounts.get(position));
        } else if (type == 1) {
            accounts.remove(position);
            adapter.clear();
            adapter.addAll(accounts);
            adapter.notifyDataSetChanged();
            AccountStore.save(this, accounts);
            // Removing the last account shows the empty state; only the dialog callback shows the
            // content again.
            if (accounts.size() == 0) {
                showEmpty();
            }
        }
    }

    @Override
    public void onAccountSelected(int position) {
        // 处理切换事件
        UserSession.clear();
        // Both session resets happen before the login page is started with the chosen account.
        SessionUtils.reset();
        //noinspection ConstantConditions
        Intent intent = AppLoginActivity.createIntent(this, accounts.get(position));
        // NEW_TASK together with CLEAR_TASK clears every activity of the current task, so the
        // login page starts alone; finish then closes this page too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


}
