/*
 * Searches a bank's branches in a given province and city and returns the branch the user taps.
 * initData fills a BranchBankRequest from the intent extras. It then wires the search box's text
 * changes into an Rx chain that debounces input, calls the branch search API on an IO thread,
 * filters out failed responses and refreshes the adapter on the main thread. A tapped branch goes
 * through finishWithBranch, which posts it on RxBus and then answers a web bridge caller with JSON
 * or any other caller with a BankInfo extra. onActivityResult routes a returned branch through the
 * same method.
 */
package com.lorrenix.bentley.auth.activity.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.adapter.BankBranchAdapter;
import com.lorrenix.bentley.auth.api.AuthServiceLocator;
import com.lorrenix.bentley.auth.request.BranchBankRequest;
import com.lorrenix.bentley.auth.model.DomainEntityHolder;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.basic.service.net.LoginResult;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.BankInfo;
import com.lorrenix.bentley.entry.model.ApiResult;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.functions.Func1;
import rx.Observable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 选择支行
 *
 */
public class BankBranchChooseActivity extends AbsActivity {
    private EditText searchInput;
    private PullRecycleView branchList;
    private BankBranchAdapter adapter;

    /**
     * Shared search query: only branchBankName changes between searches, while the bank and area
     * fields keep the values read from the intent.
     */
    private BranchBankRequest query;

    public static Intent createIntent(Context context, Long bankId, String bankName, String province, String city) {
        Intent intent = new Intent(context, BankBranchChooseActivity.class);
        intent.putExtra("bank_id", bankId);
        intent.putExtra("bank_name", bankName);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_bank_branch;
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchInput = (EditText) findView(R.id.et_search);
        branchList = (PullRecycleView) findView(R.id.recycler_main);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("选择支行");
        setToolbarBackground(R.color.grey_FCFCFC);
        query = new BranchBankRequest();
        // -1 when no bank id was passed.
        query.bankId = getIntent().getLongExtra("bank_id", -1);
        query.bankName = getIntent().getStringExtra("bank_name");
        query.province = getIntent().getStringExtra("province");
        query.city = getIntent().getStringExtra("city");

        branchList.setLayoutManager(createLinearLayoutManager());
        branchList.setProgressView(R.layout.view_progress);
        branchList.setEmptyView(R.layout.view_empty_data);
        branchList.addItemDecoration(new SepMarginLeftLine(15));

        adapter = new BankBranchAdapter(this);
        adapter.setOnBranchClickListener(branch -> finishWithBranch(branch));

        branchList.setAdapter(adapter);

        // Progress stays up until the first search answers. RxTextView.textChanges emits the
        // current empty text on subscription, so a full list load starts without any typing.
        branchList.showProgress();

        // When the box is focused or holds text, it stretches to full width with 15dp side padding
        // and opens the keyboard; otherwise it shrinks to its content with 80dp padding.
        searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            ViewGroup.LayoutParams lp = searchInput.getLayoutParams();
            if (hasFocus || searchInput.length() != 0) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                searchInput.setPadding(DensityUtils.dpToPx(15f), 0, DensityUtils.dpToPx(15f), 0);
                KeyboardUtils.showKeyboard(this, searchInput);
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                searchInput.setPadding(DensityUtils.dpToPx(80f), 0, DensityUtils.dpToPx(80f), 0);
            }
            searchInput.setLayoutParams(lp);
        });

        // Input is debounced by 300 ms, and only an empty query or one of at least two characters
        // is searched. For example, typing "a" sends nothing, "ab" searches, and deleting
        // everything reloads the unfiltered list. The length check sees untrimmed text; trimming
        // happens afterwards.
        addSubscription(RxTextView.textChanges(searchInput)
                .debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .onBackpressureLatest()
                .filter((Func1<CharSequence, Boolean>) text -> text.length() == 0 || text.length() >= 2)
                .doOnNext((Action1<CharSequence>) charSequence -> {
                    // Progress is shown for each query that passes the filter, before its request
                    // starts.
                    branchList.showProgress();
                })
                .map(chars -> chars.toString().trim())
                .observeOn(Schedulers.io())
                .switchMap(Observable::just)
                .map(branchName -> {
                    // Runs on the IO scheduler and blocks on execute(), which keeps the request
                    // off the main thread. The single query object is changed in place for each
                    // search.
                    query.branchBankName = branchName;
                    ApiResult response;
                    try {
                        response = AuthServiceLocator.getAuthApi().searchBranchBanks(query).execute().body();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A network failure becomes a result with code "error", so the later
                        // filter can tell it apart from a server refusal and show the network
                        // warning.
                        response = new ApiResult<>();
                        response.mResultCode = "error";
                    }
                    return response;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Func1<ApiResult, Boolean>) result -> result != null)
                .compose(RequestTransformer.applyDefault())
                .compose(RequestTransformer.bindLifecycle(this))
                .filter((Func1<ApiResult, Boolean>) result -> {
                    // Both kinds of failure toast a message, replace the progress view with the
                    // list and stop the item here, leaving the adapter's previous rows in place.
                    // Only a code that LoginResult maps to RESULT_SUC passes on.
                    boolean hasData = false;
                    if ("error".equals(result.mResultCode)) {
                        ToastUtils.showResId(R.string.warn_net_error);
                    } else {
                        hasData = LoginResult.RESULT_SUC == LoginResult.toEnum("" + result.mResultCode);
                        if (!hasData) {
                            ToastUtils.show(result.mErrDesc);
                        }
                    }
                    if (!hasData) {
                        branchList.showRecycler();
                    }
                    return hasData;
                })
                .map(result -> (List) result.result)
                .subscribe(branchList -> {
                    // Each successful answer replaces the whole list; a null or empty result shows
                    // the empty view instead of rows.
                    adapter.clear();
                    if (branchList != null && !branchList.isEmpty()) {
                        // The lambda parameter shadows the field, so the view is reached through
                        // this.
                        this.branchList.showRecycler();
                        adapter.addAll(branchList);
                    } else {
                        this.branchList.showEmpty();
                    }
                }));
    }


    private void finishWithBranch(BankInfo bankInfo) {
        // The RxBus post happens on both result paths, before the intent is built.
        RxBus.getInstance().post(new DomainEntityHolder(bankInfo));

        Intent intent;
        // A bridge caller gets the branch name and bank association number as JSON. Any other
        // caller gets the whole BankInfo under "bank_branch", the key BankCardBindActivity reads.
        if (WebBridgeHelper.isFromBridge(getIntent())) {
            JSONObject data = new JSONObject();
            try {
                data.put("branchBankName", bankInfo.branchBankName);
                data.put("bankAssociationNumber", bankInfo.bankAssociationNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            intent = WebBridgeHelper.createCallbackIntent(getIntent(), data.toString());
        } else {
            intent = new Intent();
            intent.putExtra("bank_branch", bankInfo);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result under request code 16 that carries a "bank_branch" BankInfo, the shape
        // BankBranchCustomActivity returns, is passed on as if it had been picked from the list.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 16:
                    BankInfo bankInfo = (BankInfo) data.getSerializableExtra("bank_branch");
                    finishWithBranch(bankInfo);
                    break;
            }
        }
    }
}
