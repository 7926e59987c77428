/*
 * Searches for a company by name and decides the next step in company authentication. As the user
 * types, bindSearchInput runs a debounced keyword query off the main thread and lists the matching
 * names. Tapping a name, the toolbar button or the keyboard action calls searchCompany, which asks
 * the server whether the name is already taken. onCheckResult and onCompanyChecked turn that
 * answer into a CompanyInfo, and navigateNext opens either the submit or the join screen.
 * checkedName carries the searched name from searchCompany to those callbacks, and any
 * AuthSubmitEvent on the bus closes this screen.
 */
package com.lorrenix.bentley.auth.activity;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.activity.company.CompanyAuthSubmitActivity;
import com.lorrenix.bentley.auth.activity.company.CompanyJoinActivity;
import com.lorrenix.bentley.auth.adapter.CompanyNameAdapter;
import com.lorrenix.bentley.auth.data.AuthApi;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.domain.CompanyBrief;
import com.lorrenix.bentley.auth.data.domain.CompanyCheckResult;
import com.lorrenix.bentley.auth.data.domain.CompanyInfo;
import com.lorrenix.bentley.auth.data.request.CompanyCheckRequest;
import com.lorrenix.bentley.auth.data.request.CompanyQueryRequest;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.ResultTransformers;
import com.lorrenix.bentley.entry.event.AuthSubmitEvent;
import com.lorrenix.bentley.entry.response.BaseResponse;
import com.lorrenix.bentley.util.StringUtils;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CompanySearchActivity extends AbsActivity {

    EditText nameInput;

    ImageView clearButton;

    RecyclerView resultList;

    CompanyNameAdapter resultAdapter;

    /**
     * Name last sent by searchCompany; used to build a fresh CompanyInfo when the check returns no
     * company.
     */
    private String checkedName;

    /***
     * 获取intent
     */
    public static Intent newIntent(Context context, int type) {
        // The type is stored as to_type; navigateNext only moves on when it is 0, which is also
        // the value read when the extra is absent.
        Intent intent = new Intent(context, CompanySearchActivity.class);
        intent.putExtra("to_type", type);
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupViews();
        bindSearchInput();
        bindEvents();
    }

    /***
     * 绑定事件
     */
    private void bindEvents() {
        // Closes this screen whenever an AuthSubmitEvent is posted on the bus.
        Subscription subscription = RxBus.getInstance()
                .observe(AuthSubmitEvent.class)
                .subscribe(this::onAuthSubmitted);
        subscriptions.add(subscription);
    }


    /***
     * 认证请求完成
     * @param submitEvent the {@link AuthSubmittedEvent} instance
     */
    private void onAuthSubmitted(AuthSubmitEvent submitEvent) {
        finish();
    }

    /***
     * 初始化view
     */
    private void setupViews() {
        setToolbarTitle("公司名称");
        setTitleColor(AuthResources.Color2.orange_FF8903);
        setRightButton(AuthResources.AuthTextRes.common_next_step, this::onSearchClick);
        nameInput = (EditText) findView(AuthResources.AuthIdRes.et_company_name);
        clearButton = (ImageView) findView(AuthResources.AuthIdRes.btn_company_name_del);
        resultList = (RecyclerView) findView(AuthResources.AuthIdRes.recycle_view);

        resultList.setLayoutManager(createLayoutManager());
        resultAdapter = new CompanyNameAdapter(this);
        resultList.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(this::onResultClick);

        nameInput.setOnEditorActionListener(this::onEditorAction);

        WidgetHelper.setupClearButton(this, nameInput, clearButton);
    }

    /***
     * 查询点击
     */
    private void onSearchClick(View v) {
        searchCompany(nameInput.getText().toString().trim());
    }

    /***
     * 搜索结果item
     */
    private void onResultClick(int position) {
        // Picking a suggestion runs the same existence check as entering the full name.
        searchCompany(resultAdapter.getItem(position));
    }

    /***
     * EditText操作
     * @return 是否处理
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the IME done action and a hardware Enter key start the search; returning true
        // consumes the event.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            searchCompany(nameInput.getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_company_search;
    }

    /***
     * 绑定输入
     */
    private void bindSearchInput() {
        // Text changes wait for 150 ms of quiet on the main thread. A value equal to the previous
        // one is dropped, e.g. typing a letter and deleting it within the window. Each new value
        // clears the current list before querying. switchMap drops the query for the previous text
        // when new text arrives, so an older answer cannot overwrite a newer one. Empty text emits
        // nothing, and so does a response that is null or holds no companies, which leaves the
        // list cleared. Otherwise the company names go back to showNames on the main thread.
        Subscription subscription = RxTextView.textChanges(nameInput)
                .debounce(150L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(Object::toString)
                .distinctUntilChanged()
                .doOnNext((Action1<CharSequence>) this::clearResults)
                .switchMap(text -> Observable.just(text)
                        .filter((Func1<CharSequence, Boolean>) CompanySearchActivity::isNotEmpty)
                        .observeOn(Schedulers.io())
                        .map(CompanySearchActivity::queryCompany)
                        .retry(CompanySearchActivity::isInterrupted)
                        .filter((Func1<BaseResponse, Boolean>) CompanySearchActivity::hasCompanies)
                        .map(CompanySearchActivity::extractList)
                        .map(CompanySearchActivity::toNameList)
                        .observeOn(AndroidSchedulers.mainThread()))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showNames);
        subscriptions.add(subscription);
    }

    private void clearResults(CharSequence text) {
        resultAdapter.clear();
    }

    private static Boolean isNotEmpty(CharSequence txt) {
        return !TextUtils.isEmpty(txt);
    }

    /**
     * Runs the call synchronously on the io thread; any throwable, including a network failure,
     * becomes null, which hasCompanies then filters out.
     */
    private static BaseResponse queryCompany(Object txt) {
        CompanyQueryRequest request = new CompanyQueryRequest();
        request.keyword = txt.toString().trim();
        try {
            return AuthApi.getInstance().queryCompany(request).execute().body();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** 仅在IO中断时重试 */
    private static Boolean isInterrupted(Integer count, Throwable e) {
        return e instanceof InterruptedIOException;
    }

    private static Boolean hasCompanies(BaseResponse response) {
        // A null response, null data or an empty list all mean no suggestions.
        return response != null && response.data != null && ((List) response.data).size() > 0;
    }

    private static List extractList(BaseResponse response) {
        return (List) response.data;
    }

    /**
     * Keeps only each CompanyBrief's name, in the order the server returned them.
     */
    private static ArrayList toNameList(List list) {
        List<CompanyBrief> companies = list;
        ArrayList<String> names = new ArrayList<>();
        for (CompanyBrief company : companies) {
            names.add(company.name);
        }
        return names;
    }

    private void showNames(ArrayList names) {
        resultAdapter.setData(names);
    }

    /***
     * 查询公司
     */
    public void searchCompany(String name) {
        // Blank names stop here with a toast; both text-input callers trim first, so spaces alone
        // count as blank.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show("请填写公司名字");
            return;
        }
        KeyboardUtils.hideKeyboard(this, nameInput);
        CompanyCheckRequest request = new CompanyCheckRequest();
        request.companyName = name;
        // Saved before the request so the result callbacks can fall back to this name.
        checkedName = name;
        showLoadingDialog();
        Subscription subscription = AuthDataService
                .getCompanyApi()
                .checkCompany(request)
                .compose(ResultTransformers.wrap(this, createRequestCallback()))
                .subscribe(this::onCheckResult);
        subscriptions.add(subscription);
    }

    private void onCheckResult(CompanyCheckResult result) {
        dismissLoadingDialog();
        // Only status 0 with company info attached is refused with a toast; a non-zero status, or
        // 0 without company info, both continue through onCompanyChecked.
        if (result.status != 0) {
            onCompanyChecked(result);
        } else if (result.companyInfo == null) {
            onCompanyChecked(result);
        } else {
            ToastUtils.show("企业名称已存在，不能重复认证，请联系客服。");
        }
    }

    /***
     * 查询公司结束
     * @param result 查询结果载体 {@link CompanyCheckResult}.
     */
    public void onCompanyChecked(CompanyCheckResult result) {
        // With no result or no company info, a new CompanyInfo is built from the checked name.
        if (result == null || result.companyInfo == null) {
            CompanyInfo info = new CompanyInfo();
            info.companyName = checkedName;
            navigateNext(info);
            return;
        }
        // An existing company that is not pending goes on with the server's info. One still
        // pending only shows a dialog. A non-existing one gets a new CompanyInfo holding just the
        // checked name.
        if (result.isExist()) {
            if (!result.isPending()) {
                CompanyInfo info = result.companyInfo;
                navigateNext(info);
            } else {
                DialogUtils.showMessage(this, "", "该公司认证正在审批中,请审批通过后加入");
            }
        } else {
            CompanyInfo info = new CompanyInfo();
            info.companyName = checkedName;
            navigateNext(info);
        }
    }

    private void navigateNext(CompanyInfo info) {
        // Nothing happens for any to_type other than 0. Otherwise a company with no member list or
        // an empty one goes to the submit screen, and one with at least one member goes to the
        // join screen.
        if (getIntent().getIntExtra("to_type", 0) == 0) {
            if (info.members == null || info.members.size() == 0) {
                CompanyAuthSubmitActivity.start(this, info);
            } else {
                CompanyJoinActivity.startWithInfo(this, info);
            }
        }
    }
}
