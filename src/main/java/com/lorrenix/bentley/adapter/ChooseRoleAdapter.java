/*
 * Renders a single-choice list in which each entry shows its description and a radio icon. The
 * adapter tracks one selected index and draws the on icon only for that row. A tap first goes
 * through the base class's click dispatch, then moves the selection and redraws every row.
 */
package com.lorrenix.bentley.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.model.ErrorInfo;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;

public class ChooseRoleAdapter extends BaseRecyclerAdapter {

    /**
     * Starts at 0, so the first entry appears selected before any tap; it is not checked against
     * the item count.
     */
    private int selectedPosition = 0;

    public ChooseRoleAdapter(Context context) {
        super(context);
    }

    @NonNull
    public ChooseRoleAdapter.ChooseRoleViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChooseRoleAdapter.ChooseRoleViewHolder(parent, R.layout.item_customer_edit_choose);
    }

    public void bindHolder(@NonNull ChooseRoleViewHolder holder, int position) {
        // Items are cast to ErrorInfo, so the list must hold only that type.
        ErrorInfo role = (ErrorInfo) this.items.get(position);
        holder.textView.setText(role.description);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.imageView.setImageResource(position == selectedPosition ? R.drawable.icon_radio_on : R.drawable.icon_radio_off);

        // The position captured here is the one passed to dispatchItemClick and stored as the new
        // selection.
        holder.itemView.setOnClickListener(v -> this.dispatchItemClick(position));
    }

    @Override
    protected void dispatchItemClick(int position) {
        // The base dispatch runs before selectedPosition changes, so during that call
        // getSelectedPosition still returns the previous index.
        super.dispatchItemClick(position);
        selectedPosition = position;
        // A full refresh redraws the icons of both the previously selected and the newly selected
        // rows.
        this.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return this.createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only returns ChooseRoleViewHolder.
        this.bindHolder((ChooseRoleViewHolder) viewHolder, position);
    }

    static class ChooseRoleViewHolder extends BaseViewHolder {

        TextView textView;
        ImageView imageView;

        ChooseRoleViewHolder(ViewGroup group, @LayoutRes int layoutRes) {
            super(group, layoutRes);

            textView = itemView.findViewById(R.id.tv_choose_text);
            imageView = itemView.findViewById(R.id.iv_choose_image);
        }
    }
}
