/*
 * Lists the bank cards passed in as "bank_list" and returns the tapped card to the caller as
 * "bank_chosen" with RESULT_OK, finishing at once. Leaving with the back key sets no result, so
 * the caller sees a cancel.
 */
package com.lorrenix.bentley.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DecorationUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.entry.domain.pay.BankCard;
import com.lorrenix.bentley.pay.PayResource.IdResource;
import com.lorrenix.bentley.pay.PayResource.LayoutResource;
import com.lorrenix.bentley.pay.adapter.BankCardAdapter;

import java.util.ArrayList;

public class BankCardActivity extends AbsActivity {
    @Override
    protected int getLayoutId() {
        return LayoutResource.inclued_abs_recycler_view;
    }

    RecyclerView bankList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText("开户银行");

        bankList = (RecyclerView) findView(IdResource.list);
        setupList();
    }

    private void setupList() {
        BankCardAdapter bankAdapter = new BankCardAdapter(this);
        // Kept in a final local so the click handler can look the card up by position in the same
        // list the adapter was filled from.
        final ArrayList<BankCard> arrayList = getIntent().getParcelableArrayListExtra("bank_list");
        bankAdapter.addAll(arrayList);
        bankList.setLayoutManager(createLayoutManager());
        SpaceItemDecoration decoration = new SpaceItemDecoration(15);
        decoration.setStyle(DecorationUtils.defaultStyle());
        bankList.addItemDecoration(decoration);
        bankList.setAdapter(bankAdapter);
        bankAdapter.setOnItemClickListener((position) -> {
            Intent intent = new Intent();
            // Cast to Parcelable so putExtra stores the card as a parcel, which the caller reads
            // back with getParcelableExtra.
            intent.putExtra("bank_chosen", (Parcelable) arrayList.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
