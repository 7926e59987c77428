/*
 * Lists company search results by name. Tapping a row passes that row's CompanyInfo to the
 * listener given to setOnCompanySelectListener. The listener is read at tap time, and taps do
 * nothing while it is null.
 */
package com.lorrenix.bentley.finance.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.model.CompanyInfo;

/**
 * 提车公司搜索结果
 */
public class CompanyAdapter extends RecyclerArrayAdapter<CompanyInfo> {

    /**
     * Null until set, and replaceable at any time.
     */
    private OnCompanySelectListener companySelectListener;

    public CompanyAdapter(Context context) {
        super(context);
    }

    public void setOnCompanySelectListener(OnCompanySelectListener listener) {
        this.companySelectListener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanyViewHolder(parent);
    }

    public interface OnCompanySelectListener {
        void onCompanySelect(CompanyInfo company);
    }

    /**
     * The holder is an inner class, not static, so its click lambdas read the adapter's current
     * listener.
     */
    private class CompanyViewHolder extends BaseViewHolder<CompanyInfo> {
        TextView nameView = $(R.id.tv_name);

        CompanyViewHolder(ViewGroup parent) {
            super(parent, R.layout.finance_item_company);
        }

        @Override
        public void setData(CompanyInfo data) {
            nameView.setText(data.name);
            // Set on every bind, so a recycled row reports the company it now shows, not the one
            // it first held.
            itemView.setOnClickListener(v -> {
                if (companySelectListener != null) {
                    companySelectListener.onCompanySelect(data);
                }
            });
        }
    }
}
