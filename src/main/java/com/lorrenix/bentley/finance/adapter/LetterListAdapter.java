/*
 * Lists pickup letters, each row with its name, status text and pickup time. Tapping a row opens
 * LetterDetailActivity for that letter's id, so the caller sets no listener.
 */
package com.lorrenix.bentley.finance.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.activity.LetterDetailActivity;
import com.lorrenix.bentley.finance.model.LetterDetailInfo;

/**
 * 提车委托函列表，点击进入详情
 */
public class LetterListAdapter extends RecyclerArrayAdapter<LetterDetailInfo> {

    public LetterListAdapter(Context context) {
        super(context);
    }

    /**
     * Returns getCount unchanged: after adding 5 letters it gives 5.
     */
    public int getDataCount() {
        return getCount();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LetterViewHolder(parent);
    }

    /**
     * The holder is static because it needs nothing from the adapter; the row's own data supplies
     * the id to open.
     */
    private static class LetterViewHolder extends BaseViewHolder<LetterDetailInfo> {
        TextView nameView = $(R.id.tv_name);
        TextView statusView = $(R.id.tv_status);
        TextView timeView = $(R.id.tv_time);

        LetterViewHolder(ViewGroup parent) {
            super(parent, R.layout.finance_item_letter);
        }

        @Override
        public void setData(LetterDetailInfo data) {
            nameView.setText(data.name);
            statusView.setText(data.status);
            timeView.setText(data.getCarTime);
            // getContext comes from the holder's item view, so the detail screen is started from
            // the list's context.
            itemView.setOnClickListener(v -> LetterDetailActivity.start(getContext(), data.id));
        }
    }
}
