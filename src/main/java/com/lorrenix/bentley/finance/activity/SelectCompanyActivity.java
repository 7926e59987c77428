/*
 * Searches companies by name as the user types and returns the tapped company on the RxBus. Text
 * changes are debounced for 150 ms, repeats are dropped, and each new key clears the list.
 * Non-empty keys are searched on the io scheduler with a blocking call, and results are shown on
 * the main thread, with a tip view when nothing matches.
 */
package com.lorrenix.bentley.finance.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.entry.model.ApiEnvelope;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.adapter.CompanyAdapter;
import com.lorrenix.bentley.finance.api.FinanceApi;
import com.lorrenix.bentley.finance.model.CompanyInfo;
import com.lorrenix.bentley.finance.model.request.CompanySearchRequest;

import java.io.InterruptedIOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择提车公司页面
 */

public class SelectCompanyActivity extends AbsActivity {

    private PullRecycleView companyList;
    private TextView tipText;
    private CompanyAdapter companyAdapter;
    private EditText companyNameInput;

    @Override
    protected int getLayoutId() {
        return R.layout.finance_activity_select_company;
    }

    @Override
    protected void initData(Bundle state) {
        super.initData(state);
        setTitleText("选择提车公司");
        initList();
        setupSearch();
    }

    private void initList() {
        companyList = (PullRecycleView) findView(R.id.list);
        tipText = (TextView) findView(R.id.tip);
        companyNameInput = (EditText) findView(R.id.company_name);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        companyAdapter = new CompanyAdapter(this);
        // The chosen company goes back to the caller through the RxBus, not through an activity
        // result.
        companyAdapter.setOnCompanySelectListener(company -> {
            RxBus.getInstance().post(company);
            finish();
        });

        companyList.setLayoutManager(layoutManager);
        companyList.setAdapter(companyAdapter);

        // The keyboard is requested as soon as the screen opens, so the user can type straight
        // away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    private void setupSearch() {
        // Typing "ab" then "abc" within 150 ms sends only "abc". Emptying the box emits "", which
        // clears the list but is filtered out before any request. An InterruptedIOException
        // reaching the retry step resubscribes to the text changes.
        Subscription subscription = RxTextView.textChanges(companyNameInput)
                .debounce(150L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(Object::toString)
                .distinctUntilChanged()
                .doOnNext(searchKey -> companyAdapter.clear())
                .filter(searchKey -> !TextUtils.isEmpty(searchKey))
                .observeOn(Schedulers.io())
                .switchMap(searchKey -> Observable.just(searchKey))
                .map(key -> {
                    CompanySearchRequest CompanyReq = new CompanySearchRequest();
                    // The typed text is trimmed before it is sent.
                    CompanyReq.companyName = key.toString().trim();
                    ApiEnvelope<List<CompanyInfo>> remote = null;
                    try {
                        // The call blocks on the io thread. Any throwable is caught and yields
                        // null, which later shows the tip.
                        remote = FinanceApi.getInstance().searchCompany(CompanyReq).toBlocking().first();
                    } catch (Throwable t) {
                        // ignore
                    }
                    return remote;
                })
                .retry((retry, error) -> error instanceof InterruptedIOException)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                            // A result that arrives after the input was cleared belongs to erased
                            // text and is dropped.
                            if (TextUtils.isEmpty(companyNameInput.getText())) {
                                return;
                            }
                            // A null envelope, null data or an empty list all show the tip and
                            // hide the list.
                            if (result == null || result.data == null || result.data.size() <= 0) {
                                tipText.setVisibility(View.VISIBLE);
                                companyList.setVisibility(View.GONE);
                            } else {
                                tipText.setVisibility(View.GONE);
                                companyList.setVisibility(View.VISIBLE);
                                // Clearing again before adding leaves the list holding only this
                                // result.
                                companyAdapter.clear();
                                companyAdapter.addAll(result.data);
                            }
                        }
                );

        addSubscription(subscription);
    }

}
