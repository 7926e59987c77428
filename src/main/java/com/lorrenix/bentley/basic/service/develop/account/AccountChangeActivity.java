/*
 * Manages saved test accounts: it lists them, adds, edits and deletes them, and logs in with the
 * one that is tapped. Accounts are loaded only after storage access is granted. On Android R and
 * later this needs the all-files access screen, with request code 100 checked in onActivityResult;
 * on older versions it uses the runtime storage permission. Every change edits the accounts field,
 * rebuilds the adapter from that field and writes the whole list through AccountStore. This keeps
 * adapter positions equal to list indexes.
 */
package com.lorrenix.bentley.basic.service.develop.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;

import java.util.ArrayList;
import java.util.List;

public class AccountChangeActivity extends AbsActivity implements
        AccountAdapter2.OnItemClickListener,
        AccountAdapter2.OnItemLongClickListener {

    /**
     * ======================================================
     * Activity 生命周期
     * ======================================================
     */


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_tool_account;
    }

    private AccountAdapter2 adapter;


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("账号管理");
        // Passing null opens the dialog with empty fields, which adds a new account.
        setRightMenu("新增账号", view -> showEditDialog(null));
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(createLayoutManager());

        adapter = new AccountAdapter2(this);
        adapter.setOnLongClickListener(this);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        list.addItemDecoration(new SepMarginLeftLine());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //高版本的存储权限需要用户允许访问全部文件才可读写
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                // Request code 100 is what onActivityResult checks to re-test access when the user
                // returns from the settings screen.
                this.startActivityForResult(intent, 100);
            } else {
                loadAccounts();
            }
        } else {
            PermissionUtils.requestStorage(this, granted -> {
                if (!granted) {
                    // The empty state is shown before asking; choosing cancel in the dialog closes
                    // this screen.
                    showEmpty();
                    DialogUtils.showConfirmNotCancelable(
                            AccountChangeActivity.this,
                            "",
                            "网络变更需要必要的存储权限才能保存设置\n请点击\"设置\"-\"权限\"-打开所需权限",
                            "设置",
                            (dialog, which) -> PermissionUtils.openSettings(AccountChangeActivity.this),
                            "取消",
                            (dialog, which) -> finish());
                } else {
                    loadAccounts();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen's result code is not used. Access is checked again directly, and a
        // refusal reopens the same screen with code 100, repeating until the user grants access or
        // cancels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requestCode == 100) {
                if (Environment.isExternalStorageManager()) {
                    loadAccounts();
                } else {
                    DialogUtils.showConfirmNotCancelable(
                            AccountChangeActivity.this,
                            "",
                            "高版本的存储权限需要用户允许访问全部文件才可读写，否则功能无法正常运行",
                            "设置",
                            (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                this.startActivityForResult(intent, 100);
                            },
                            "取消",
                            (dialog, which) -> finish());
                }
            }
        }
    }

    private void loadAccounts() {
        // getAccounts returns null when no file exists, so accounts can become null here;
        // showEditDialog handles that case.
        accounts = AccountStore.getAccounts();
        if (accounts == null || accounts.size() == 0) {
            showEmpty();
        } else {
            // Accounts are added in list order, so each adapter position matches the same index in
            // accounts.
            adapter.addAll(accounts);
        }
    }

    private List<Account> accounts = new ArrayList<>();

    private void showEditDialog(Account account) {
        AccountEditDialog accountEditDialog = new AccountEditDialog(
                AccountChangeActivity.this,
                editedAccount -> {
                    // Needed after loading from a missing file, because accounts was replaced by
                    // null.
                    if (accounts == null) {
                        accounts = new ArrayList<>();
                    }
                    showContent();
                    saveAccount(editedAccount);
                    // The adapter is cleared and refilled from accounts, not updated in place, so
                    // it always mirrors the list exactly.
                    adapter.clear();
                    adapter.addAll(accounts);
                    adapter.notifyDataSetChanged();
                    // The full list is rewritten to the file on every save, replacing its previous
                    // contents.
                    AccountStore.saveAccounts(accounts);
                });
        accountEditDialog.setAccount(account);
        accountEditDialog.show();
    }

    /**
     * 保存或者更新账户
     */
    private void saveAccount(Account account) {
        // Name is the key. A matching name updates pwd and company and keeps the existing nick;
        // otherwise the account is appended. For example, editing account A and changing its name
        // to B adds B and leaves A in place.
        boolean contained = false;
        for (Account existing : accounts) {
            if (existing.name.equals(account.name)) {
                existing.pwd = account.pwd;
                existing.company = account.company;
                contained = true;
                break;
            }
        }
        if (!contained) {
            accounts.add(account);
        }
    }

    @Override
    public void onItemLongClick(int action, int position) {
        // Action indexes follow the dialog's option order: 0 for edit, 1 for delete.
        if (action == 0) {
            showEditDialog(accounts.get(position));
        } else if (action == 1) {
            // Removing by position works because the adapter was filled from accounts in the same
            // order.
            accounts.remove(position);
            adapter.clear();
            adapter.addAll(accounts);
            adapter.notifyDataSetChanged();
            AccountStore.saveAccounts(accounts);
            if (accounts.size() == 0) showEmpty();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes accounts directly, which relies on the adapter being rebuilt after
        // every change.
        Account account = accounts.get(position);
        String name = account.name;
        String pwd = account.pwd;

        // 账号密码登录
        try {
            // If the platform module is not assembled, the exception is only printed and nothing
            // else happens.
            ModuleLocator.getPlatformModule().openAutoLogin(AccountChangeActivity.this, name, pwd, true);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

}
