/*
 * Lists the branches of a bank. Each row shows the branch name and a divider, and a tap hands the
 * branch to BranchChooseListener. OnBindViewHolder does the filling and wiring after the base
 * adapter's own binding. The last row has no divider.
 */
package com.lorrenix.bentley.pay.adapter.bank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.transfer.bank.BankBranch;

/**
 * 银行支行 adapter
 */
public class BankBranchAdapter extends RecyclerArrayAdapter<BankBranch> {

    /**
     * May be null; taps are then ignored.
     */
    private BranchChooseListener branchChooseListener;


    public BankBranchAdapter(Context context) {
        super(context);
    }



    public void setBranchChooseListener(BranchChooseListener branchChooseListener){
        this.branchChooseListener = branchChooseListener;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BranchViewHolder(parent, R.layout.pay_item_bank_branch);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // Base binding runs first, then the name, divider and click listener are set here.
        super.OnBindViewHolder(holder, position);
        BranchViewHolder branchViewHolder = (BranchViewHolder) holder;

        // Captured as final so the click listener reports the branch bound at this moment.
        final BankBranch bankBranch = getItem(position);

        branchViewHolder.nameView.setText(bankBranch.branchName);

        // the last item has no divider line
        if(position== getCount() - 1){
            // Both visibility states are set because holders are recycled between positions.
            branchViewHolder.lineView.setVisibility(View.GONE);
        } else {
            branchViewHolder.lineView.setVisibility(View.VISIBLE);
        }

        // Replaced on each bind so a recycled row never reports a branch it showed earlier.
        branchViewHolder.itemView.setOnClickListener((view) -> {
            if(branchChooseListener != null){
                branchChooseListener.onBranchChosen(bankBranch);
            }
        });
    }


    private static class BranchViewHolder extends BaseViewHolder<BankBranch> {
        TextView nameView;
        View lineView;

        BranchViewHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            nameView = $(R.id.tv_name);
            lineView = $(R.id.view_line);
        }
    }


    public interface BranchChooseListener{

        void onBranchChosen(BankBranch bankBranch);
    }
}
