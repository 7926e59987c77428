/*
 * Shows voucher rows with an upload time, an optional memo and a delete button. In mode 2 it also
 * adds one extra add item at the end of the list. getItemCount and getItemViewType decide which
 * position holds the add item, createItemViewHolder builds the holder that matches the view type,
 * and bindItemViewHolder fills it and sends clicks to the two listener interfaces. The mode field
 * is read on every bind, so the list has to be rebound after setMode before the add item and the
 * delete buttons change. If a listener is null, its clicks are ignored.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.VoucherInfo;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 发货凭证
 */

public class SendVoucherAdapter extends BaseRecyclerAdapter {

    /**
     * Only the value 2 is tested. It adds the trailing add item and shows the delete buttons; any
     * other value hides both.
     */
    private int mode;
    private OnSendVoucherClickListener clickListener;
    private OnSendVoucherAddListener addListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both holder types extend BaseViewHolder, so this cast holds at every position.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        return createItemViewHolder(group, viewType);
    }

    public SendVoucherAdapter(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnSendVoucherClickListener(OnSendVoucherClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnSendVoucherAddListener(OnSendVoucherAddListener addListener) {
        this.addListener = addListener;
    }

    @NonNull
    public BaseViewHolder<VoucherInfo> createItemViewHolder(@NonNull ViewGroup group, int viewType) {
        BaseViewHolder<VoucherInfo> holder;
        switch (viewType) {
            // 16 is the type getItemViewType returns for the add slot; every other type, including
            // 17, gets a voucher row.
            case 16:
                holder = new AddViewHolder(group, R.layout.trade_item_send_voucher_add);
                break;
            default:
                holder = new VoucherViewHolder(group, R.layout.trade_item_send_voucher);
                break;
        }
        return holder;
    }

    public void bindItemViewHolder(@NonNull BaseViewHolder<VoucherInfo> viewHolder, int position) {
        if (viewHolder instanceof AddViewHolder) {
            AddViewHolder holder = (AddViewHolder) viewHolder;
            // The lambda reads addListener when the click happens, so a listener set after binding
            // still receives the click.
            holder.setOnAddListener(v -> {
                if (addListener != null) {
                    addListener.onAddClick();
                }
            });
            ViewGroup.LayoutParams layoutParams = holder.rootView.getLayoutParams();
            // With no vouchers the add item takes the full height of its parent; once any voucher
            // exists it shrinks to its content. The existing params object is changed in place.
            if (getDataSize() == 0) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (viewHolder instanceof VoucherViewHolder) {
            // Only voucher rows reach getItem, and their positions are below the data size,
            // because the add slot sits at position getDataSize().
            VoucherInfo voucherInfo = (VoucherInfo) getItem(position);
            VoucherViewHolder holder = (VoucherViewHolder) viewHolder;
            // The delete callback and the row click both capture this voucherInfo, so each one
            // reports the item bound at this position.
            holder.bindVoucher(voucherInfo, mode, v -> {
                if (clickListener != null) {
                    clickListener.onDeleteClick(voucherInfo);
                }
            });
            holder.itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemClick(voucherInfo);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // mode 2 appends an "add" item after the data
        if (mode == 2 && getDataSize() == position) {
            return 16;
        }
        return 17;
    }

    @Override
    public int getItemCount() {
        // For example, mode 2 with three vouchers gives four items: positions 0 to 2 are vouchers
        // and position 3 is the add item.
        return mode == 2 ? getDataSize() + 1 : getDataSize();
    }

    private static class VoucherViewHolder extends BaseViewHolder<VoucherInfo> {

        private TextView timeView;
        private TextView memoView;
        private TextView deleteButton;

        VoucherViewHolder(ViewGroup group, @LayoutRes int resId) {
            super(group, resId);
            timeView = $(R.id.tv_time);
            memoView = $(R.id.tv_memo);
            deleteButton = $(R.id.btn_delete);
        }

        public void bindVoucher(VoucherInfo voucherInfo, int mode, View.OnClickListener deleteListener) {
            super.setData(voucherInfo);
            timeView.setText("上传时间：" + voucherInfo.gmtCreate);
            // The memo is emptied and hidden when blank, so a recycled row does not keep the
            // previous voucher's memo.
            if (StringUtils.isEmpty(voucherInfo.memo)) {
                memoView.setText("");
                memoView.setVisibility(View.GONE);
            } else {
                memoView.setText("备注：" + voucherInfo.memo);
                memoView.setVisibility(View.VISIBLE);
            }
            // Outside mode 2 the click listener is cleared as well as hidden, so a recycled row
            // cannot fire a delete.
            if (mode == 2) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(deleteListener);
            } else {
                deleteButton.setVisibility(View.GONE);
                deleteButton.setOnClickListener(null);
            }
        }
    }

    private static class AddViewHolder extends BaseViewHolder<VoucherInfo> {

        private TextView addButton;
        private View rootView;

        AddViewHolder(ViewGroup group, @LayoutRes int resId) {
            super(group, resId);
            // bindItemViewHolder reads rootView to change the add item's height.
            rootView = $(R.id.view_root);
            addButton = $(R.id.btn_add);
        }

        private void setOnAddListener(View.OnClickListener listener) {
            addButton.setOnClickListener(listener);
        }
    }

    public interface OnSendVoucherClickListener {

        void onItemClick(VoucherInfo voucherInfo);

        void onDeleteClick(VoucherInfo voucherInfo);
    }

    public interface OnSendVoucherAddListener {
        void onAddClick();
    }
}
