/*
 * Lists bank branches, each row showing the branchBankName of a BankInfo, and reports a tapped
 * row's item to an optional BranchClickListener. The last row swaps its divider line for a footer
 * view.
 */
package com.lorrenix.bentley.auth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.entry.domain.BankInfo;

public class BankBranchAdapter extends RecyclerArrayAdapter<BankInfo> {

    public interface BranchClickListener {
        void onBranchClick(BankInfo branch);
    }

    private BranchClickListener branchClickListener;

    public void setOnBranchClickListener(BranchClickListener branchClickListener) {
        this.branchClickListener = branchClickListener;
    }

    public BankBranchAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BranchViewHolder(parent, R.layout.auth_item_bank_branch);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, final int position) {
        super.OnBindViewHolder(holder, position);
        final BranchViewHolder branchViewHolder = ((BranchViewHolder)holder);
        // The click handler keeps the position it was bound with and looks the item up when
        // tapped. With no listener set, taps do nothing.
        branchViewHolder.itemView.setOnClickListener(view -> {
            if (branchClickListener != null) {
                branchClickListener.onBranchClick(getItem(position));
            }
        });
        // Both views are set in each branch because holders are reused, and a holder last bound as
        // the final row must get its divider back. With three branches, positions 0 and 1 show the
        // line and position 2 shows the footer.
        if (position == getCount() - 1) {
            // 最后一条
            branchViewHolder.lineView.setVisibility(View.GONE);
            branchViewHolder.footView.setVisibility(View.VISIBLE);
        } else {
            branchViewHolder.lineView.setVisibility(View.VISIBLE);
            branchViewHolder.footView.setVisibility(View.GONE);
        }
    }

    private static class BranchViewHolder extends BaseViewHolder<BankInfo> {
        TextView branchNameView;
        View lineView;
        View footView;

        BranchViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            // Views are looked up once per holder, and setData only changes the branch name text.
            branchNameView = (TextView) $(R.id.tv_bank_branch);
            lineView = $(R.id.view_line);
            footView = $(R.id.view_foot);
        }

        @Override
        public void setData(BankInfo bankInfo) {
            super.setData(bankInfo);
            branchNameView.setText(bankInfo.branchBankName);
        }
    }
}
