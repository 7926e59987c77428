/*
 * Lists banks to choose from, grouped under sticky letter headers drawn through
 * StickyHeaderDecoration. Each row shows the bank icon and its name with the current keyword
 * highlighted in orange. It marks the bank matching currentBankId and taps go to
 * BankChooseListener. getHeaderId gives consecutive rows with the same first letter one header,
 * and bindHeader fills that header with the row's letter. Row separators are hidden where a group
 * ends, so a header follows instead of a line.
 */
package com.lorrenix.bentley.pay.adapter.bank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.transfer.bank.BankInfo;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 银行选择的 Adapter
 */
public class BankAdapter extends RecyclerArrayAdapter<BankInfo> implements StickyHeaderDecoration.IStickyHeaderAdapter {

    private BankChooseListener chooseListener;

    /**
     * Bank already selected. Its row shows the selected tag. A null id matches no row, because
     * equals is called on the row's bankId.
     */
    private Long currentBankId;

    /**
     * Text highlighted inside bank names; may be null or blank.
     */
    private String keyword;


    public BankAdapter(Context context, Long currentBankId) {
        super(context);
        this.currentBankId = currentBankId;
    }

    /**
     * 高亮展示字段
     */
    public void setKeyword(String keyword) {
        // Only a non-blank keyword triggers a redraw. A blank one is just stored and takes effect
        // when rows are next bound.
        this.keyword = keyword;

        if(StringUtils.isNotBlank(keyword)){
            notifyDataSetChanged();
        }
    }

    /**
     * 选择银行监听
     */
    public void setOnBankChooseListener(BankChooseListener chooseListener){
        this.chooseListener = chooseListener;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankItemViewHolder(parent, R.layout.pay_item_bank_bank_info);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, final int position) {
        // Lets the base adapter run its own binding before the row is filled here.
        super.OnBindViewHolder(holder, position);

        BankItemViewHolder viewHolder = (BankItemViewHolder) holder;

        final BankInfo bankInfo = getItem(position);
        viewHolder.bankNameView.setText(ColorSpanUtils.highlightText(bankInfo.bankName,
                keyword, ContextCompat.getColor(getContext(), R.color.orange_FF8903)));
        ImageLoader2.load(getContext(), bankInfo.bankIcon, viewHolder.bankIconView);
        viewHolder.selectedTagView.setVisibility(bankInfo.bankId.equals(currentBankId) ? View.VISIBLE : View.GONE);

        // The separator is hidden on the last row and on the last row of a letter group, where the
        // next row's letter differs. With letters A, A, B, row 0 shows it, row 1 hides it before
        // the B header, and row 2 hides it as the last row.
        if(position == getCount() -1){
            viewHolder.separatorView.setVisibility(View.GONE);
        } else if(position < getCount() - 1 && StringUtils.isNotBlank(getItem(position).letter) && !getItem(position).letter.equals(getItem(position + 1).letter)){
            viewHolder.separatorView.setVisibility(View.GONE);
        }else {
            viewHolder.separatorView.setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener((view) -> {
            if(null != chooseListener){
                chooseListener.onBankChosen(bankInfo);
            }
        });

    }

    @Override
    public long getHeaderId(int i) {
        final BankInfo bankInfo = getItem(i);
        // The header id is the first character widened to long. Rows with an empty letter all
        // share the id of "常用"'s first character, so they fall under one header.
        return StringUtils.isEmpty(bankInfo.letter)?"常用".charAt(0):bankInfo.letter.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder always comes from createHeaderHolder, so the cast holds.
        bindHeader((BankHeaderViewHolder) holder, position);
    }


    /**
     * Typed with Object because rows are filled directly in OnBindViewHolder, not through setData.
     */
    private static class BankItemViewHolder extends BaseViewHolder<Object> {
        ImageView bankIconView;
        TextView bankNameView;
        ImageView selectedTagView;

        View separatorView;


        BankItemViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
            bankIconView = $(R.id.iv_bank_icon);
            bankNameView = $(R.id.tv_bank_name);
            selectedTagView = $(R.id.tag_selected);
            separatorView = $(R.id.sep);
        }
    }


    public BankHeaderViewHolder createHeaderHolder(ViewGroup parent){
        return new BankHeaderViewHolder(parent, R.layout.pay_item_bank_bank_header);
    }


    /**
     * Shows the letter of the item at the given position, which may be empty for the rows grouped
     * under the "常用" id.
     */
    public void bindHeader(BankHeaderViewHolder holder, int position){
        final BankInfo bankInfo = getItem(position);
        holder.letterView.setText(bankInfo.letter);
    }

    static class BankHeaderViewHolder extends BaseViewHolder<Object> {

        TextView letterView;

        BankHeaderViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
            letterView = $(R.id.tv_letter);
        }
    }

    public interface BankChooseListener {

        void onBankChosen(BankInfo bankInfo);

    }
}
