/*
 * Lists a merchant's contacts, which the caller passes through the intent built by newIntent.
 * initData reads the list back under the same "contracts" key and hands it to a
 * SellerPhoneAdapter.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.SellerPhoneAdapter;
import com.lorrenix.bentley.source.data.response.SellerMerchantInfoResponse;

import java.util.ArrayList;

public class SellerPhoneActivity extends AbsActivity {

    private RecyclerView recyclerView;

    /**
     * The key "contracts" must match the one read in initData; the list goes in as a Parcelable
     * array list.
     */
    public static Intent newIntent(Context context, ArrayList<SellerMerchantInfoResponse.SellerPhone> response) {
        Intent intent = new Intent(context, SellerPhoneActivity.class);
        intent.putParcelableArrayListExtra("contracts", response);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_seller_phone;
    }


    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recycle_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("联系人");
        if (getIntent() != null) {
            // Relies on initViews having set recyclerView before this method uses it.
            ArrayList<SellerMerchantInfoResponse.SellerPhone> sellerPhones = getIntent().getParcelableArrayListExtra("contracts");
            SellerPhoneAdapter adapter = new SellerPhoneAdapter(this);
            adapter.addItems(sellerPhones);

            recyclerView.setLayoutManager(createLinearLayoutManager());
            recyclerView.addItemDecoration(new SepMarginLeftLine());
            recyclerView.setAdapter(adapter);

        } else {
            // Reached only when there is no intent; a present intent without the extra still goes
            // down the adapter path.
            showEmpty();
        }

    }
}
