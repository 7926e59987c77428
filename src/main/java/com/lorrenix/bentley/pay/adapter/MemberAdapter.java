/*
 * Lists colleagues by real name. On a tap it passes that row's whole TransferUserInfo to
 * OnMemberClickListener rather than a position, so callers need not look the item up again.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.entry.domain.pocket.TransferUserInfo;

/**
 * 同事列表(转账对象)
 */
public class MemberAdapter extends BaseRecyclerAdapter<TransferUserInfo, MemberAdapter.MemberHolder> {
    /**
     * Kept apart from the base adapter's item click listener; only this one is called here, and
     * taps do nothing while it is null.
     */
    private OnMemberClickListener onMemberClickListener;

    public interface OnMemberClickListener {
        void onMemberClick(TransferUserInfo transferUser);
    }

    public MemberAdapter(Context context) {
        super(context);
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.onMemberClickListener = listener;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(inflater.inflate(R.layout.pay_item_transfer_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        TransferUserInfo member = getItem(position);
        holder.nameView.setText(member.realName);
        holder.itemView.setOnClickListener(v -> {
            // The member is captured at bind time; rebinding a recycled holder replaces this
            // listener, so a tap reports the member the row currently shows.
            if (onMemberClickListener != null) onMemberClickListener.onMemberClick(member);
        });
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        MemberHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
