/*
 * Paged list of accounts for one list type, loaded from the account API into a pull-to-refresh
 * recycler view. onIndexChanged builds a query from listType and pageOffset and runs it; refresh
 * resets the offset to 0, and load-more reuses the offset left by the last page. Edit, reject and
 * adopt clicks from the adapter act only for particular list types. Reject and adopt send an audit
 * request whose result triggers a refresh, and every subscription is added to the inherited
 * subscriptions collection.
 */
package com.lorrenix.bentley.fragment.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.account.model.AccountInfo;
import com.lorrenix.bentley.account.model.AccountList;
import com.lorrenix.bentley.request.account.AccountStatusQuery;
import com.lorrenix.bentley.request.account.AccountStatusRequest;
import com.lorrenix.bentley.activity.account.EditActivity;
import com.lorrenix.bentley.adapter.AccountAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.event.Position;
import com.lorrenix.bentley.entry.model.DeviceParams;

import rx.Subscription;

/**
 * 账户列表,在账户管理页面中
 */
public class AccountListFragment extends AbsBasePagerFragment implements AccountAdapter.AccountActionListener,
        PullRecyclerAdapter.OnMoreListener, PullRecycleView.PullRefreshListener {

    public static AccountListFragment newInstance(int type) {
        Bundle args = new Bundle();
        // Read back in onCreate; listType stays 0 when no arguments are present.
        args.putInt("type", type);
        AccountListFragment fragment = new AccountListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 当前分页偏移，0 表示从头加载
    private int pageOffset = 0;

    private PullRecycleView recyclerView;

    private AccountAdapter accountAdapter;

    private int listType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            listType = bundle.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_list, container, false);
        // find the views
        bindViews(root);

        // 设置布局管理器
        recyclerView.setLayoutManager(createVerticalLayoutManager());

        // 设置Adapter
        accountAdapter = new AccountAdapter(getActivity());
        recyclerView.setAdapter(accountAdapter);

        recyclerView.setEmptyView(R.layout.view_empty_account);
        recyclerView.setProgressView(R.layout.view_progress);
        recyclerView.setErrorView(R.layout.view_error);
        // Retrying from the error view restarts from the first page.
        recyclerView.findViewById(R.id.reload).setOnClickListener(v -> onRefresh());

        recyclerView.setPullRefreshListener(this);
        accountAdapter.setMoreListener(this);
        accountAdapter.setLoadingEnabled(true);

        accountAdapter.setOnBtnClickListener(this);
        // Starts the first load with pageOffset still 0, so the progress view is shown and the
        // adapter is cleared when data arrives.
        onIndexChanged(listType);

        return root;
    }

    private void bindViews(View v) {
        recyclerView = (PullRecycleView) v.findViewById(R.id.account_management_list);
    }

    private int responseCode;

    @Override
    public void onIndexChanged(final int current) {
        // Stays unloaded until a response reaches the zero-total branch of the filter or the
        // subscriber.
        setLoaded(false);
        final AccountStatusQuery query = new AccountStatusQuery();
        query.start = pageOffset;
        // Only type 4353 restricts the query to a status; other types send no status.
        if (listType == 4353) {
            query.status = 0; // 待审批状态
        }

        Subscription subscription = AccountServices.accountApi()
                .listAccounts(query)
                .compose(RequestTransformer.forQuery(getActivity(), new ToastCallback() {

                    @Override
                    public void onError(String code, String message) {
                        recyclerView.showError(message);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        recyclerView.showNetworkError();
                    }})
                )
                .doOnSubscribe(() -> {
                    // Progress replaces the list only on a first-page load, so load-more keeps the
                    // current items visible.
                    if (pageOffset == 0) {
                        recyclerView.showProgress();
                    }
                })
                .filter((AccountList accountList) -> {
                    // Only a non-null list with a non-zero total reaches the subscriber; a null
                    // response shows the empty view without calling setLoaded(true).
                    if (accountList == null) {
                        recyclerView.showEmpty();
                        return false;
                    } else {
                        responseCode = accountList.total;
                        if (responseCode == 0) {
                            recyclerView.showEmpty();

                            setLoaded(true);
                            if (listType == 4353) {
                                // For type 4353 the total, here 0, is posted on RxBus as a
                                // Position event, the same as after a successful load.
                                RxBus.getInstance().post(new Position(accountList.total));
                            }
                            return false;
                        } else {
                            return true;
                        }

                    }
                })
                .subscribe(accountList -> {
                    if (pageOffset == 0) {
                        // Clearing only when pageOffset is 0 makes refresh replace the list while
                        // load-more appends to it.
                        accountAdapter.clear();
                    }

                    //  设置数据
                    accountAdapter.addAll(accountList.list);

                    // 获取当前分页
                    pageOffset = accountAdapter.getDataCount();

                    recyclerView.showRecycler();
                    recyclerView.finishRefresh();
                    setLoaded(true);
                    if (listType == 4353) {
                        RxBus.getInstance().post(new Position(accountList.total));
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 账户修改点击事件
     */
    @Override
    public void onEdit(final int pos, AccountInfo info) {
        if (listType == 4352) {
            // position is checked for null first because comparing it with 1 unboxes it; accounts
            // with position 1 get a hint instead of the editor.
            if (info.position != null && info.position == 1) {
                ToastUtils.showResId(R.string.account_edit_hint);
            } else {
                // 编辑账户
                editPosition = pos;
                startActivity(EditActivity.getStartIntent(getActivity(), info));
            }
        }
    }

    private int editPosition;

    /**
     * 审核列表数据拒绝时，点击事件
     */
    @Override
    public void onReject(final int pos, final AccountInfo info) {
        // Reject acts only for type 4353; other list types ignore the click.
        if (listType == 4353) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_editview, null);
            final EditText text = (EditText) view.findViewById(R.id.dialog_edit);
            text.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
                    // Submits on Enter key-up from a hardware key, or on the IME done action,
                    // which arrives with a null event; returning true consumes the action.
                    if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_UP) || (event == null && actionId == EditorInfo.IME_ACTION_DONE)) {
                        // hide input keyboard
                        KeyboardUtils.hideKeyboard(getActivity(), text);

                        // refuse the account apply
                        AccountStatusRequest accountStatusRequest = new AccountStatusRequest();
                        accountStatusRequest.reason = text.getText().toString();
                        accountStatusRequest.userId = info.userId;
                        accountStatusRequest.status = 3;//拒绝
                        submitAuditRequest(accountStatusRequest);
                        return true;
                    }
                    return false;
                });

            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.dialog_account_reject_reason)
                    .setView(view)
                    .setPositiveButton(R.string.ensure, (DialogInterface dialog1, int which) -> {
                        // hide input keyboard
                        KeyboardUtils.hideKeyboard(getActivity(), text);

                        String reason = text.getText().toString(); // 获取拒绝原因
                        AccountStatusRequest accountStatusRequest = new AccountStatusRequest();
                        accountStatusRequest.reason = reason;
                        accountStatusRequest.userId = info.userId;
                        accountStatusRequest.status = 3; // 拒绝
                        submitAuditRequest(accountStatusRequest);
                    })
                    .setNegativeButton(R.string.cancel, (DialogInterface dialog1, int which) -> {
                        // hide input keyboard
                        KeyboardUtils.hideKeyboard(getActivity(), text);
                    })
                    .create();

            // Tapping outside does not dismiss the dialog; both buttons hide the keyboard before
            // it closes.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // show input keyboard
            KeyboardUtils.showKeyboard(getActivity(), text);
        }
    }

    /**
     * 审核列表数据点击同意
     */
    @Override
    public void onAdopt(final int pos, AccountInfo info) {
        if (listType == 4353) {
            requestAdoptOptions(info);
            // 同意审核
        }
    }

    /**
     * 同意时需要选择岗位,对审核列表页中同意点击事件
     */
    private void requestAdoptOptions(final AccountInfo info) {
        // Adopting first fetches the role list; each role supplies a description for the menu and
        // a code for the request.
        Subscription subscription = AccountServices.accountApi()
                .getRoleList(new DeviceParams())
                .compose(RequestTransformer.forQuery(getActivity(), new ToastCallback()))
                .subscribe(list -> {
                    // An empty role list shows no dialog, so nothing is submitted.
                    if (list.size() != 0) {
                        String[] desc = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            // desc keeps the order of list, so the picked index maps straight back
                            // to a role. Example: roles A and B give two entries, and picking
                            // index 1 sends B's code.
                            desc[i] = list.get(i).description;
                        }

                        new BottomSelectDialog(
                                getActivity(),
                                getString(R.string.dialog_title_adopt),
                                desc,
                                (int position1, String item) -> {
                                    AccountStatusRequest accountStatusRequest = new AccountStatusRequest();
                                    accountStatusRequest.status = 2; // 同意
                                    accountStatusRequest.userId = info.userId;
                                    accountStatusRequest.position = list.get(position1).code;
                                    submitAuditRequest(accountStatusRequest);
                                })
                                .show();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 同意或拒绝后,刷新列表,网络请求
     */
    private void submitAuditRequest(AccountStatusRequest query) {
        Subscription subscription = AccountServices.accountApi()
                .auditAccount(query)
                .compose(RequestTransformer.forSubmit(getActivity(), new ToastCallback()))
                .subscribe(result -> onRefresh());
        subscriptions.add(subscription);
    }

    @Override
    public void onLoadMore() {
        // Uses the offset left by the previous page, so the query continues after the items
        // already shown.
        onIndexChanged(listType);
    }

    @Override
    public void onRefresh() {
        // Resetting before the call makes the progress view show and the adapter clear when data
        // arrives.
        pageOffset = 0;
        onIndexChanged(listType);
    }
}
