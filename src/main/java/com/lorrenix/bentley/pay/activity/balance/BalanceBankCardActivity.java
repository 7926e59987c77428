/*
 * Shows the bank cards passed in the "bank_list" Intent extra and hands the tapped one back to the
 * caller. initData binds the RecyclerView, then setupCardList fills the adapter, adds a separator
 * inset 15 from the left, and installs a click listener. The listener puts the chosen card in the
 * "bank_chosen" extra, sets RESULT_OK and finishes, so callers must launch this screen for a
 * result.
 */
package com.lorrenix.bentley.pay.activity.balance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.entry.domain.pay.BankCard;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.BankCardAdapter;

import java.util.ArrayList;

public class BalanceBankCardActivity extends AbsActivity {

    RecyclerView recyclerView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("开户银行");
        recyclerView = (RecyclerView) findView(R.id.list);
        setupCardList();
    }
    private void setupCardList() {
        BankCardAdapter adapter = new BankCardAdapter(this);
        // The click listener below indexes this same list, so adapter positions are expected to
        // match its indices.
        ArrayList<BankCard> banks = this.getIntent().getParcelableArrayListExtra("bank_list");
        adapter.addItems(banks);
        recyclerView.setLayoutManager(createLinearLayoutManager());
        SepMarginLeftLine line = new SepMarginLeftLine(15);
        line.setLineColor(ColorSpanUtils.getDefaultBgColor());
        recyclerView.addItemDecoration(line);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(position -> {
            Intent data = new Intent();
            // The Parcelable cast selects the putExtra(String, Parcelable) overload.
            data.putExtra("bank_chosen", (Parcelable) banks.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.inclued_abs_recycler_view;
    }
}
