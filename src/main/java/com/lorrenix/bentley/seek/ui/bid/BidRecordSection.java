/*
 * Lists every bid on a seek, one row per QuoteDesc. Each row has an avatar, name, time and
 * description, and shows the deal price for the current user's accepted bid. onViewCreated creates
 * the private BidRecordAdapter and attaches it with a divider. bindData clears and refills that
 * adapter, and BidRecordViewHolder.bind draws each row. Unlike BidRecordListSection, shouldShow
 * accepts any record list, empty or null.
 */
package com.lorrenix.bentley.seek.ui.bid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.data.response.BidListResponse;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailItemBase;

import java.util.ArrayList;

/**
 * 卖家竞价记录
 */
public class BidRecordSection extends SeekDetailItemBase<ArrayList<BidListResponse.QuoteDesc>> {

    private BidRecordAdapter adapter;

    public BidRecordSection(@NonNull Context context, @NonNull ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        // The adapter is created here, before setAdapter below and before any bindData call that
        // fills it.
        adapter = new BidRecordAdapter(context);

        headerTitle.setText("竞价记录");
        headerRight.setVisibility(View.GONE);
        recyclerView.addItemDecoration(new SepMarginLeftLine(0));

        recyclerView.setAdapter(adapter);
    }

    /**
     * 展示竞价记录
     */
    @Override
    protected void bindData(ArrayList<BidListResponse.QuoteDesc> info) {
        // Clearing first means repeated binds show only the latest records, never a merge with
        // earlier ones.
        adapter.getItems().clear();
        adapter.addItems(info);
    }

    @Override
    public boolean shouldShow(ArrayList<BidListResponse.QuoteDesc> records) {
        return true;
    }

    /**
     * Inflates seek_item_bid_detail_bid_records for each row and passes the item at that position
     * to the holder.
     */
    private static class BidRecordAdapter extends BaseRecyclerAdapter<BidListResponse.QuoteDesc, BidRecordViewHolder> {

        public BidRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public BidRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BidRecordViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.seek_item_bid_detail_bid_records, parent, false));
        }

        @Override
        public void onBindViewHolder(BidRecordViewHolder viewHolder, int position) {
            viewHolder.bind(getItem(position));
        }
    }

    /**
     * Holds the row's views, looked up once in the constructor so that bind only sets content.
     */
    static class BidRecordViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView descView;
        TextView dealPriceView;

        public BidRecordViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        private void bindViews(View view) {
            avatarView = (ImageView) view.findViewById(R.id.bid_record_avatar);
            nameView = (TextView) view.findViewById(R.id.bid_record_name);
            timeView = (TextView) view.findViewById(R.id.bid_record_time);
            descView = (TextView) view.findViewById(R.id.bid_record_desc);
            dealPriceView = (TextView) view.findViewById(R.id.bid_record_deal_price);
        }

        public void bind(BidListResponse.QuoteDesc item) {
            ImageLoader2.load(AppContext.getApplication(), item.imgUrl, avatarView);
            nameView.setText(item.name);
            // quoteData goes to the time field and quoteSeq to the description field; these are
            // the same two fields BidRecordListSection shows as value and name.
            timeView.setText(item.quoteData);
            descView.setText(item.quoteSeq);

            // The deal price appears only when the bid is accepted and its userId equals the
            // signed-in user's id. Otherwise it is set to GONE explicitly, because a recycled
            // holder may still show the price from an earlier row.
            if (item.isAccepted() && item.userId == SessionHolder.getUser().getUserId()) {
                dealPriceView.setVisibility(View.VISIBLE);
                dealPriceView.setText(item.dealPriceDesc);
            } else {
                dealPriceView.setVisibility(View.GONE);
            }
        }
    }
}
