/*
 * Lists the quotes a seek has received, under a header titled "谁报过价". The adapter is built in the
 * constructor from the seek detail, and onViewCreated attaches it with an inset divider. bindData
 * replaces the adapter's contents and wires headerRight to open the full quote list through
 * QuotationActionListener.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.seek.model.SeekDetail;

public class QuotationListHolder extends SeekDetailItemBase {


    public interface QuotationActionListener extends Host {
        void onAllQuoteClick(View v, SeekDetail item);
    }

    private SeekDetailQuotationListAdapter quotationAdapter;


    @Override
    public boolean shouldShow(Object item) {
        return accepts((SeekDetail) item);
    }

    @Override
    protected void bindData(Object item) {
        bindData((SeekDetail) item);
    }


    public QuotationListHolder(@NonNull Context context, @NonNull ViewGroup container, SeekDetail seekDetail, QuotationActionListener host) {
        super(context, container, host);
        // The adapter is built here, before any view exists, so onViewCreated can attach it
        // directly.
        quotationAdapter = new SeekDetailQuotationListAdapter(context, seekDetail);
    }


    @Override
    protected void onViewCreated(Context contaxt, @NonNull View inflatedView) {
        super.onViewCreated(contaxt, inflatedView);
        headerTitle.setText("谁报过价");
        headerRight.setVisibility(View.VISIBLE);
        recyclerView.addItemDecoration(new SepMarginLeftLine(15));
        recyclerView.setAdapter(quotationAdapter);
    }

    /**
     * Clears before adding so that rebinding does not duplicate quotes. The header listener
     * captures this item.
     */
    protected void bindData(SeekDetail item) {
        quotationAdapter.clear();
        quotationAdapter.addAll(item.mSeekInfoQuote.quoteInfoList);
        headerRight.setOnClickListener(v -> {
            if (host instanceof QuotationActionListener) {
                ((QuotationActionListener) host).onAllQuoteClick(v, item);
            }
        });
    }

    /**
     * The list is hidden for non-seekType-1 items, for owners when status is 2 or 10, and when the
     * quote list is null or empty.
     */
    public boolean accepts(SeekDetail item) {
        return !(item == null || item.seekType != 1
                || (item.isOwner() && (item.status == 2 || item.status == 10))
                || item.mSeekInfoQuote.quoteInfoList == null
                || item.mSeekInfoQuote.quoteInfoList.size() <= 0);
    }
}
