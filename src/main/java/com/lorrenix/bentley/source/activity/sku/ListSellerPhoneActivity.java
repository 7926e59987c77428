/*
 * Shows the contact phone numbers of one partner and dials a number only after the server approves
 * it. initViews reads the partner id, sets up the list and registers the call listener. initData
 * sets the title, tracks the page view and calls onReload, which fetches the partner's contacts
 * and adds them to the adapter.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.PartnerPhoneAdapter;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.request.PhoneRequest;
import com.lorrenix.bentley.source.data.request.PartnerRequest;

/**
 * 车商电话列表
 */
public class ListSellerPhoneActivity extends AbsActivity {
    private PartnerPhoneAdapter adapter;
    private Long partnerId;

    public static Intent newIntent(Context context, Long partnerId) {
        Intent intent = new Intent(context, ListSellerPhoneActivity.class);
        intent.putExtra("partner_id", partnerId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_list_seller_phone;
    }

    @Override
    protected void initViews() {
        // The id falls back to 0 when the extra is absent.
        partnerId = getIntent().getLongExtra("partner_id", 0);

        RecyclerView view = findViewById(R.id.recycler_main);
        view.setLayoutManager(createLinearLayoutManager());
        adapter = new PartnerPhoneAdapter(this);
        view.setAdapter(adapter);
        view.addItemDecoration(new SepMarginLeftLine());

        // Each tap sends the number to checkCallPhoneNum first. A true answer tracks the event and
        // opens the dialer, and false shows a "call restricted" toast. Request errors are handled
        // by the callback from createRequestCallback, and no dialing happens in that case.
        adapter.setOnPhoneCallListener(phone -> {
            PhoneRequest request = new PhoneRequest();
            request.phone = phone;

            addSubscription(
                    SubscribeApiProvider.getSubscribeApi().checkCallPhoneNum(request)
                            .compose(ResultTransformer.bind(this, createRequestCallback()))
                            .subscribe(success -> {
                                if (success) {
                                    EventTracker.trackEvent("RelatedDealersContacts_TelephoneConsult_cilck");
                                    PhoneUtils.dial(this, phone);
                                } else {
                                    ToastUtils.show("呼叫受限");
                                }
                            })
            );
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("联系人");
        EventTracker.trackEvent("page_RelatedDealersContacts");
        // The initial load goes through onReload, the same method the base class can call to
        // retry.
        onReload();
    }

    @Override
    protected void onReload() {
        // The adapter is not cleared here, so the returned list is added to whatever rows the
        // adapter already holds.
        super.onReload();
        showProgress();

        PartnerRequest request = new PartnerRequest();
        request.partnerId = partnerId;

        addSubscription(
                SubscribeApiProvider.getSubscribeApi().listContractsByPartnerId(request)
                        .compose(ResultTransformer.bind(this, createCallback()))
                        .subscribe(list -> {
                            // The content view is shown before the rows are added, once the
                            // request has succeeded.
                            showContent();
                            adapter.addItems(list);
                        })
        );
    }
}
