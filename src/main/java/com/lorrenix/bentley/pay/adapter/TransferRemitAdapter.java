/*
 * Shows a list of remittance records, each row giving the paid amount, the number of payments, the
 * payment date, account details, a thumbnail of attached images and a success tag.
 * onCreateViewHolder and onBindViewHolder route through createBaseViewHolder and bindData.
 * bindData fills the row via RemitViewHolder.setData and wires the delete button. A tap only
 * reports position and record to the registered listener. The caller then has to call
 * removeRecord, which changes items and notifies the adapter.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.transfer.RemittanceRecord;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * List of remittance records. Each row's delete button reports through ItemDeleteListener, and
 * removeRecord performs the removal.
 */
public class TransferRemitAdapter extends BaseRecyclerAdapter {

    /**
     * Receives delete taps. It may stay null, in which case the button does nothing.
     */
    private ItemDeleteListener deleteListener;

    public TransferRemitAdapter(Context mContext){
        super(mContext);
    }

    /**
     * Every view type gets the same row layout; viewType is not used.
     */
    public RemitViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        return new RemitViewHolder(parent, R.layout.pay_item_transfer);
    }

    public void setOnItemDeleteListener(ItemDeleteListener listener){
        this.deleteListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because every holder comes from createBaseViewHolder.
        bindData((RemitViewHolder) holder, position);
    }

    /**
     * Looks up the row's views once when the holder is built, so setData only updates them.
     * Holders are recycled, so each optional view in setData is set to both shown and hidden
     * states.
     */
    static class RemitViewHolder extends BaseViewHolder<RemittanceRecord> {
        TextView amountView;
        TextView timeView;
        TextView countView;
        TextView accountNoView;
        TextView accountNameView;
        TextView accountTagView;
        View deleteButton;
        View picLayout;
        ImageView picView;
        TextView picCountView;

        RemitViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
            amountView = itemView.findViewById(R.id.tv_amount);
            timeView = itemView.findViewById(R.id.tv_time);
            countView = itemView.findViewById(R.id.tv_count);
            accountNoView = itemView.findViewById(R.id.tv_account_no);
            accountNameView = itemView.findViewById(R.id.tv_account_name);
            accountTagView = itemView.findViewById(R.id.view_account_tag);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            picLayout = itemView.findViewById(R.id.layout_pic);
            picView = itemView.findViewById(R.id.iv_pic);
            picCountView = itemView.findViewById(R.id.tv_pic_count);
        }

        @Override
        public void setData(final RemittanceRecord item) {
            super.setData(item);
            // The amount is formatted by MoneyUtils and tinted orange between the fixed "支付金额 "
            // and " 元" labels.
            SpannableStringBuilder builder = SpanUtils.from("支付金额 ")
                    .append(MoneyUtils.formatCurrency(item.amount))
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.orange_FF8903))
                    .append(" 元")
                    .build();
            amountView.setText(builder);
            countView.setText(String.format("支付笔数：%s笔", String.valueOf(item.dealCount)));

            // paymentTime is parsed with the pattern yyyy-MM-dd and re-rendered by
            // DateUtil.getFormatDate. A blank time clears the text so a recycled row does not keep
            // the previous record's date.
            if(StringUtils.isNotBlank(item.paymentTime)){
                Date date = DateUtil.getDate(item.paymentTime, "yyyy-MM-dd");
                timeView.setText(String.format("支付日期：%s", DateUtil.getFormatDate(date)));
            } else {
                timeView.setText("");
            }

            // A blank account number or name hides that line completely instead of showing an
            // empty label.
            if(StringUtils.isNotBlank(item.bankAccount)){
                accountNoView.setVisibility(View.VISIBLE);
                accountNoView.setText(String.format("银行账号：%s", item.bankAccount));
            } else {
                accountNoView.setVisibility(View.GONE);
            }

            if(StringUtils.isNotBlank(item.accountName)){
                accountNameView.setVisibility(View.VISIBLE);
                accountNameView.setText(String.format("账户户名：%s", item.accountName));
            } else {
                accountNameView.setVisibility(View.GONE);
            }

            // Only the first image is loaded, resized to 60dp square, while the counter shows the
            // total; a record with three URLs shows one thumbnail and "3". A null or empty list
            // hides the whole picture area.
            if(item.url != null && item.url.size() > 0){
                picLayout.setVisibility(View.VISIBLE);
                ImageLoader2.load(getContext(), ImageSourceUtils.resize(item.url.get(0), DensityUtils.dpToPx(60.0F), DensityUtils.dpToPx(60.0F)), picView);
                picCountView.setText(String.valueOf(item.url.size()));
                // Tapping the thumbnail opens ImageViewerActivity with the full URL list. The
                // listener captures the item, so it is replaced on every bind.
                picView.setOnClickListener((view) -> {
                        Intent intent = new Intent(getContext(), ImageViewerActivity.class);
                        intent.putExtra(ImageViewerActivity.extraUrlsList, (ArrayList)item.url);
                        getContext().startActivity(intent);
                });
            } else {
                picLayout.setVisibility(View.GONE);
            }

            if(item.isSuccess()){
                accountTagView.setVisibility(View.VISIBLE);
            } else {
                accountTagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The click listener captures the position at bind time and looks the record up again when
     * tapped. removeRecord's notifyItemRangeChanged rebinds later rows so their captured positions
     * stay current.
     */
    public void bindData(RemitViewHolder holder, final int position){
        holder.setData((RemittanceRecord) getItem(position));
        holder.deleteButton.setOnClickListener((view) -> {
            if( null != deleteListener){
                deleteListener.onItemDelete(position, (RemittanceRecord) getItem(position));
            }

        });
    }


    /**
     * Positions outside the list are ignored. For example, removing position 1 from five items
     * leaves four. It reports a removal at 1 and a change for positions 1 to 3, since 4 - 1 = 3
     * rows have shifted up.
     */
    public void removeRecord(int position){
        if(position < 0 || position >= items.size()){
            return;
        }

        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size() - position);
    }


    /**
     * Implemented by the screen that decides whether to delete; it gets both the position and the
     * record.
     */
    public interface ItemDeleteListener{
        void onItemDelete(int position, RemittanceRecord record);
    }



}
