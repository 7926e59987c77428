/*
 * Shows saved accounts as rows of name, nick and company. A tap passes the position to
 * OnItemClickListener. A long press opens a bottom dialog with edit and delete choices and passes
 * the chosen index plus the row position to OnItemLongClickListener. Both listeners may be left
 * unset, and then those gestures do nothing. AccountChangeActivity implements both and treats
 * positions as indexes into its own account list.
 */
package com.lorrenix.bentley.basic.service.develop.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;

class AccountAdapter2 extends RecyclerArrayAdapter<Object> {

    interface OnItemLongClickListener {
        /**
         * select is the index of the choice in the dialog's option array: 0 for edit, 1 for
         * delete.
         */
        void onItemLongClick(int select, int position);
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    AccountAdapter2(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * ======================================================
     * adapter 生命回调
     * ======================================================
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(parent, R.layout.item_dev_tool_account);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void OnBindViewHolder(final BaseViewHolder holder, final int position) {
        AccountViewHolder viewHolder = (AccountViewHolder) holder;
        // Every element in the adapter must be an Account, or this cast fails.
        Account account = (Account) getAllData().get(position);
        // For example, name 13800000000 with the default nick displays as 13800000000（暂无）.
        viewHolder.nameView.setText(account.name + "（" + account.nick + "）");
        viewHolder.companyView.setText("公司：" + account.company);

        // Returning true consumes the long press, so the normal click listener is not also fired
        // for the same gesture.
        holder.itemView.setOnLongClickListener(v -> {
            new BottomSelectDialog(getContext(), "", new CharSequence[]{"编辑", "删除"},
                    (              which, name) -> {
                        // The listener is read when the user picks a choice, not when the row is
                        // bound, so a listener set later still takes effect.
                        if (longClickListener != null) {
                            longClickListener.onItemLongClick(which, position);
                        }
                    }).show();
            return true;
        });

        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });
    }

    private class AccountViewHolder extends BaseViewHolder {

        TextView nameView;
        TextView companyView;

        AccountViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            nameView = itemView.findViewById(R.id.tv_name);
            companyView = itemView.findViewById(R.id.tv_company);
        }
    }
}
