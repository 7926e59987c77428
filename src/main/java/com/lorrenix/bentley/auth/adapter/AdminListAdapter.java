/*
 * Lists CompanyInfo.Member entries in the shared city-chooser row: bindItem puts each member's
 * name in the row's name view and the mobile number in its choose view. addData and clearData only
 * pass through to the base adapter's addItems and clearItems. No tap handling is set on the rows.
 */
package com.lorrenix.bentley.auth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.data.domain.CompanyInfo;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * The company's administrators: name and mobile.
 */
public class AdminListAdapter extends BaseRecyclerAdapter<CompanyInfo.Member, AdminListAdapter.AdminViewHolder> {

    public AdminListAdapter(Context context) {
        super(context);
    }

    public void addData(List<CompanyInfo.Member> admins) {
        addItems(admins);
    }

    public void clearData() {
        clearItems();
    }

    @Override
    public AdminViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Reuses auth_item_choose_city rather than a layout of its own. A change to that layout
        // also changes BrandAdapter, CompanyNameAdapter and CompanyTypeAdapter, which inflate it
        // too.
        return new AdminViewHolder(inflater.inflate(R.layout.auth_item_choose_city, parent, false));
    }

    @Override
    public void bindItem(AdminViewHolder holder, int position) {
        CompanyInfo.Member admin = getItem(position);
        holder.nameView.setText(admin.name);
        holder.mobileView.setText(admin.mobile);
    }

    static class AdminViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView mobileView;

        AdminViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.choose_city_item_name);
            // BrandAdapter shows or hides this choose view to mark a selection; here it carries
            // the mobile number.
            mobileView = itemView.findViewById(R.id.choose_city_item_choose);
        }
    }
}
