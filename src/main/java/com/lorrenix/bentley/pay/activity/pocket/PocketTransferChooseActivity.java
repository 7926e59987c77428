/*
 * Lists the colleagues of the current company as transfer targets and opens PocketTransferActivity
 * for the one tapped. The account id, balance and balance text it received are passed on
 * unchanged. One RecyclerView shows the full list or search results by swapping between two
 * MemberAdapter instances, both filled from the shared members list when it loads. Search input is
 * debounced and filtered locally against each member's user name and real name, by substring or by
 * pinyin prefix. Any PayStatusNotifier event closes this page.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import com.jakewharton.rxbinding.widget.RxTextView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.utils.pinyin.PinyinUtil;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.MemberAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.entry.domain.pocket.TransferUserInfo;
import com.lorrenix.bentley.pay.entry.domain.request.MemberListRequest;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Description: 选择转账人
 */
public class PocketTransferChooseActivity extends AbsActivity implements MemberAdapter.OnMemberClickListener {
    /**
     * Backs the normal list view and is shown whenever search is closed.
     */
    private MemberAdapter memberAdapter;
    /**
     * Holds all members or the current filtered subset. It is attached only while the search bar
     * is open.
     */
    private MemberAdapter searchResultAdapter;
    /**
     * Stays null until a load returns at least one member. While it is null, the search subscriber
     * ignores input.
     */
    private List<TransferUserInfo> members;
    private View openSearchButton;
    private ImageView clearSearchButton;
    private View cancelSearchButton;
    private View searchEditView;
    private EditText searchInput;
    private View searchBtnView;
    private RecyclerView memberList;
    private TextView memberCountView;


    public static Intent createIntent(Context context, Long accountId, Long balance, String balanceDesc) {
        return new Intent(context, PocketTransferChooseActivity.class)
                .putExtra("out_account_id", accountId)
                .putExtra("balance", balance)
                .putExtra("balance_desc", balanceDesc);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_transfer_choose;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        bindViews();

        setupViews();

        onReload();

        addSubscription(PayStatusNotifier.observeStatus(event -> finish()));
    }

    private void bindViews() {
        searchBtnView = findView(R.id.view_search_btn);
        openSearchButton = findView(R.id.btn_search);
        searchEditView = findView(R.id.view_search_edit);
        searchInput = (EditText) findView(R.id.et_search);
        cancelSearchButton = findView(R.id.btn_search_cancel);
        clearSearchButton = (ImageView) findView(R.id.btn_search_clear);
        memberCountView = (TextView) findViewById(R.id.tv_member_count);
        memberList = (RecyclerView) findViewById(R.id.rv_list);
    }

    private void setupViews() {
        setPageTitle("转账");
        setToolbarBackground(R.color.black_373737);
        setRightText("转账记录", v -> startActivity(PocketFlowListActivity.createIntent(this, 1, true)));

        // Both adapters share this one RecyclerView, so opening and closing search only swaps the
        // adapter and toggles the header views.
        memberList.setLayoutManager(createLayoutManager());
        memberAdapter = new MemberAdapter(this);
        memberAdapter.setOnMemberClickListener(this);
        searchResultAdapter = new MemberAdapter(this);
        searchResultAdapter.setOnMemberClickListener(this);
        memberList.setAdapter(memberAdapter);

        WidgetHelper.setupClearButton(this, searchInput, clearSearchButton);
        openSearchButton.setOnClickListener(view -> {
            searchEditView.setVisibility(View.VISIBLE);
            searchBtnView.setVisibility(View.GONE);
            memberCountView.setVisibility(View.GONE);
            memberList.setAdapter(searchResultAdapter);
        });
        cancelSearchButton.setOnClickListener(view -> {
            searchInput.setText("");
            // The results are reset to all members on cancel, so reopening search lists everyone.
            searchResultAdapter.clearItems();
            if (null != members) searchResultAdapter.addItems(members);
            searchEditView.setVisibility(View.GONE);
            searchBtnView.setVisibility(View.VISIBLE);
            memberCountView.setVisibility(View.VISIBLE);
            memberList.setAdapter(memberAdapter);
        });
        // Filtering runs only after the text has been still for 300 ms, delivered on the main
        // thread. distinctUntilChanged drops a result equal to the last one handled, so typing
        // "ab", deleting the "b" and retyping it within the window causes no extra work.
        addSubscription(RxTextView.textChanges(searchInput).debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(Object::toString)
                .distinctUntilChanged().subscribe(key -> {

                    if (null == members) return;
                    List<TransferUserInfo> searchList = new ArrayList<>();
                    if (StringUtils.isNotEmpty(key)) {
                        // The else-if adds each member at most once. A member matches on userName
                        // first and is checked by realName only if userName fails. Example: key
                        // "zh" matches a name whose pinyin starts with "zh", even though the name
                        // itself does not contain "zh".
                        for (TransferUserInfo value : members) {
                            String userName = value.userName;
                            String realName = value.realName;
                            if (userName.contains(key) || PinyinUtil.getInstance().getPinyin
                                    (userName).startsWith(key)) {
                                Logger.e("spell", PinyinUtil.getInstance().getPinyin
                                        (userName));
                                searchList.add(value);
                            } else if (realName.contains(key) || PinyinUtil.getInstance().getPinyin
                                    (realName).startsWith(key)) {
                                Logger.e("spell", PinyinUtil.getInstance().getPinyin
                                        (realName));
                                searchList.add(value);
                            }
                        }
                    }

                    searchResultAdapter.clearItems();
                    // This checks the live text in the field rather than the debounced key. If the
                    // field was cleared after this key was emitted, the full list is shown instead
                    // of a stale filter.
                    if (StringUtils.isEmpty(searchInput.getText().toString())) {
                        // 显示所有成员
                        searchResultAdapter.addItems(members);
                    } else {
                        // 显示筛选后的成员
                        searchResultAdapter.addItems(searchList);
                    }
                }));
    }

    /**
     * Runs once from initData and again whenever the base page triggers a reload. pageCallback
     * drives the page-level loading, error and empty states for the request.
     */
    @Override
    protected void onReload() {
        super.onReload();
        showPageLoading();
        MemberListRequest params = new MemberListRequest();
        params.companyId = UserSession.getInstance().companyId;
        addSubscription(PayApiProvider.getPayApi().getMemberList(params)
                .compose(RequestTransformer.forData(this, pageCallback()))
                .subscribe(list -> {
                    // A null or empty list shows the empty page and leaves members and both
                    // adapters as they were.
                    if (null == list || list.size() == 0) {
                        showEmpty();
                        return;
                    }

                    showContent();
                    members = list;
                    // addItems appends, so both adapters receive the same loaded list.
                    memberAdapter.addItems(members);
                    searchResultAdapter.addItems(members);
                    // The header counts every loaded member, not the filtered subset.
                    memberCountView.setText(String.format(Locale.getDefault(), "所有同事(%d位)", members.size()));
                })
        );
    }

    @Override
    public void onMemberClick(TransferUserInfo transferUser) {
        // The out_account_id and balance extras default to 0 if missing. They are boxed back to
        // Long for createIntent, so the next page reads the same values this page was started
        // with.
        Intent intent = PocketTransferActivity.createIntent(
                this,
                transferUser,
                getIntent().getLongExtra("out_account_id", 0),
                getIntent().getLongExtra("balance", 0),
                getIntent().getStringExtra("balance_desc")
        );
        startActivity(intent);
    }
}
