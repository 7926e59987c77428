/*
 * Dialog with three fields for account name, password and company. On save it checks the input and
 * gives a new Account to SaveListener. AccountChangeActivity calls setAccount before show, either
 * to fill the fields for an edit or to clear them for a new account. The dialog only creates a
 * fresh Account object; matching it to an existing entry is left to the listener.
 */
package com.lorrenix.bentley.basic.service.develop.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.util.StringUtils;

class AccountEditDialog extends AlertDialog {

    private SingleEdit nameEdit;
    private SingleEdit pwdEdit;
    private SingleEdit companyEdit;

    private SaveListener callback;

    AccountEditDialog(@NonNull Context context, SaveListener callback) {
        super(context);
        this.callback = callback;
        setTitle("保存账号");

        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dev_tool_account_add, null);
        setView(content);

        nameEdit = content.findViewById(R.id.se_name);
        pwdEdit = content.findViewById(R.id.se_pwd);
        companyEdit = content.findViewById(R.id.se_company);

        setButton(BUTTON_POSITIVE, "保存", (dialog, which) -> {
            String phone = nameEdit.getContent();
            // The name must pass isPhoneNumber before the password is checked, and company may be
            // empty. The standard dialog button closes the dialog after this handler runs, so
            // rejected input is discarded with only a toast.
            if (!StringUtils.isPhoneNumber(phone)) {
                ToastUtils.show("请输入有效的账号");
            } else if (StringUtils.isEmpty(pwdEdit.getContent())) {
                ToastUtils.show("请输入密码");
            } else {
                // nick is never set, so it keeps the default, and the name-based update in
                // AccountChangeActivity leaves an existing nick unchanged.
                Account account = new Account();
                account.name = nameEdit.getContent();
                account.pwd = pwdEdit.getContent();
                account.company = companyEdit.getContent();
                this.callback.onSave(account);
            }
        });

        // The empty handler still lets the button close the dialog without saving.
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> {

        });
    }

    interface SaveListener {
        void onSave(Account account);
    }

    void setAccount(Account account) {
        // null clears every field, so values left from an earlier edit never show up in an add.
        if (account != null) {
            nameEdit.setContent(account.name);
            pwdEdit.setContent(account.pwd);
            companyEdit.setContent(account.company);
        } else {
            nameEdit.setContent("");
            pwdEdit.setContent("");
            companyEdit.setContent("");
        }
    }


}
