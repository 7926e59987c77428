/*
 * Lists area options by name. An option that is enabled shows a right arrow, signalling that it
 * can be opened further. Creation uses one row layout, and setData does the filling.
 */
package com.lorrenix.bentley.pay.adapter.bank;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.transfer.bank.AreaOption;

public class BankAreaAdapter extends RecyclerArrayAdapter<AreaOption> {

    public BankAreaAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(parent, R.layout.pay_item_bank_area);
    }

    private static class AreaViewHolder extends BaseViewHolder<AreaOption> {

        private TextView nameView;

        AreaViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(AreaOption item) {
            super.setData(item);
            nameView.setText(item.getName());
            // A drawable id of 0 clears the end drawable, so a recycled row that showed an arrow
            // loses it when bound to a disabled option.
            int arrowId = item.isEnabled() ? R.drawable.icon_right_arrow : 0;
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0 , arrowId, 0);
        }
    }
}
