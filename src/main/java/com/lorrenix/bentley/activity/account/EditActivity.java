/*
 * Account detail screen for changing an account's position or removing the account. The
 * AccountInfo comes from saved state when present, otherwise from the intent built by
 * getStartIntent; if neither has one, the screen shows a toast and closes. selectedPosition starts
 * as the account's position code, or -1 when it has none. The bottom-sheet picker changes it, and
 * savePosition calls the server only when it differs from the original. The role list is fetched
 * on the first picker tap and cached. For the signed-in user's own account, the position row is
 * disabled and the remove action switches to the self-removal label and hint.
 */
package com.lorrenix.bentley.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.account.model.AccountInfo;
import com.lorrenix.bentley.account.model.ErrorInfo;
import com.lorrenix.bentley.request.account.AccountPositionRequest;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.request.account.AccountRemoveRequest;

import rx.Subscription;

import java.util.List;

/**
 * 账号详情:修改职位/删除
 *
 */

public class EditActivity extends AbsActivity {

    private TextView nameView, mobileView, positionView;
    private Button finishButton;
    private TextView removeView;
    private View positionLayout;

    /**
     * The account being shown. Every action needs it, which is why initData closes the screen when
     * none is found.
     */
    private AccountInfo account;
    /**
     * Message for the removal confirm dialog. showAccountInfo replaces it with the self-removal
     * hint when the account belongs to the current user.
     */
    private String removeHint;

    /**
     * Cached role list. It is filled by the first choosePosition fetch and reused on later taps.
     */
    private List<ErrorInfo> positionList;
    /**
     * Role code picked by the user. -1 stands for no position, which matches how savePosition maps
     * a null account.position.
     */
    private int selectedPosition = -1;

    /**
     * Puts the account in under the same "account_info" key that initData reads back.
     */
    public static Intent getStartIntent(Context context, AccountInfo info) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("account_info", info);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_edit;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Stores the current account under the key that initData checks first when the activity is
        // recreated.
        outState.putSerializable("account_info", account);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views are looked up before the account is read, because showAccountInfo writes into
        // them.
        setupViews();
        if (savedInstanceState != null) {
            account = (AccountInfo) savedInstanceState.getSerializable("account_info");
        }
        // 状态里没有账号时回退到启动参数
        if (account == null) {
            account = (AccountInfo) getIntent().getSerializableExtra("account_info");
        }
        if (account == null) {
            ToastUtils.show("账号异常！");
            finish();
        } else {
            // A null position maps to -1 so it can be compared with selectedPosition as a plain
            // int.
            if (account.position == null) {
                selectedPosition = -1;
            } else {
                selectedPosition = account.position;
            }
            showAccountInfo();
        }
    }

    private void setupViews() {
        findViews();
        bindClicks();
    }

    private void findViews() {
        nameView = (TextView) findViewById(R.id.txt_name);
        mobileView = (TextView) findViewById(R.id.txt_mobile);
        positionView = (TextView) findViewById(R.id.txt_position);
        finishButton = (Button) findViewById(R.id.btn_finish);
        removeView = (TextView) findViewById(R.id.btn_remove);
        positionLayout = findViewById(R.id.llayout_position_select);
    }

    private void bindClicks() {
        removeView.setOnClickListener(v -> removeAccount());
        finishButton.setOnClickListener(v -> savePosition());
        positionLayout.setOnClickListener(v -> choosePosition());
    }

    private void showAccountInfo() {
        setToolbarTitleRes(R.string.account_edit_title);
        if (account != null) {
            nameView.setText(account.realName);
            mobileView.setText(account.mobile);
            positionView.setText(account.positionDes);
            removeHint = getString(R.string.account_remove_hint);
            // Own account: the position can't be changed, so the row is disabled and its drawables
            // are cleared. The remove button also gets its own label and confirm hint.
            if (SessionHolder.getUser().getUserId() == account.userId) {
                positionLayout.setEnabled(false);
                positionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                removeView.setText("退出公司");
                removeHint = getString(R.string.account_remove_self_hint);
            }
        }
    }

    private void choosePosition() {
        // A cached non-empty list opens the dialog at once. A null or empty cache triggers a new
        // fetch.
        if (positionList != null && positionList.size() > 0) {
            showPositionDialog();
        } else {
            showLoading();
            addSubscription(AccountServices.accountApi().getRoleList(new DeviceParams())
                    .compose(RequestTransformer.forData(this, createRequestCallback()))
                    .subscribe(positions -> {
                        hideLoading();
                        positionList = positions;
                        showPositionDialog();
                    }));
        }
    }

    private void showPositionDialog() {
        // Guards against an empty list coming back from the role fetch.
        if (positionList == null || positionList.size() == 0) return;
        String[] items = new String[positionList.size()];
        for (int i = 0; i < positionList.size(); i++) {
            items[i] = positionList.get(i).description;
        }
        new BottomSelectDialog(this, "修改职位", items, (itemPosition, itemName) -> {
            // Stores the role's code rather than the list index, and updates the label at once.
            // Nothing is sent to the server until savePosition.
            selectedPosition = positionList.get(itemPosition).code;
            positionView.setText(positionList.get(itemPosition).description);
        }).show();
    }

    private void removeAccount() {
        // The delete request is built and sent only inside the confirm callback, so dismissing the
        // dialog changes nothing.
        DialogUtils.showConfirm(this, "", removeHint, (dialog, which) -> {
            showLoading();
            AccountRemoveRequest request = new AccountRemoveRequest();
            request.userId = account.userId;
            addSubscription(AccountServices.accountApi().deleteAccount(request)
                    .compose(RequestTransformer.forResult(this, createRequestCallback()))
                    .subscribe(response -> {
                        ToastUtils.show("退出成功");
                        hideLoading();
                        finish();
                    }));
        }, null);
    }

    private void savePosition() {
        // Example: a null account.position with nothing picked gives -1 == -1, so the screen just
        // closes. Picking code 2 for an account at 1 sends an update.
        if ((account.position == null ? -1 : account.position) == selectedPosition) {
            finish();
        } else {
            showLoading();
            AccountPositionRequest request = new AccountPositionRequest();
            request.userId = account.userId;
            request.position = selectedPosition;
            // Added to subscriptions directly rather than through addSubscription. On success it
            // shows a toast, hides the loading state and closes the screen.
            Subscription subscription = AccountServices.accountApi().updatePosition(request)
                    .compose(RequestTransformer.forResult(this, createRequestCallback()))
                    .subscribe(response -> {
                        ToastUtils.show("修改成功");
                        hideLoading();
                        finish();
                    });
            subscriptions.add(subscription);
        }
    }
}
