/*
 * Draws one full-row status cell in a delegated RecyclerView. The cell shows an error message with
 * a reload action, a loading spinner, or an empty state with optional text, icon, description and
 * button. A StatusItem records the requested state through its show methods, and onBindItem reads
 * that state along with the item's height and texts each time the row is bound.
 */
package com.lorrenix.bentley.source.adapter.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.module.view.StatusView;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

public class StatusAdapter extends ActivityAdapterDelegate {

    public StatusAdapter(Activity context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        // Accepts any StatusItem, whatever its state.
        return items.get(position) instanceof StatusItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new StatusViewHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        final StatusItem item = (StatusItem) items.get(position);
        StatusViewHolder viewHolder = (StatusViewHolder) holder;
        // Resizes the row to the item's height on every bind; the new height is used in the next
        // layout pass.
        viewHolder.itemView.getLayoutParams().height = item.height;
        // Clears any row-level click listener, so the row itself does not respond to clicks.
        viewHolder.itemView.setOnClickListener(null);
        switch (item.state) {
            case 1:
                viewHolder.statusView.showError();
                TextView textView = viewHolder.itemView.findViewById(R.id.error_load_note);
                textView.setText(item.errorText);
                // The reload click checks the listener when clicked, so a listener set on the item
                // after binding is still called.
                viewHolder.itemView.findViewById(R.id.reload).setOnClickListener((v) -> {
                    if (item.reloadListener != null) {
                        item.reloadListener.onReload();
                    }
                });
                break;
            // State 0, and any state other than 1 or 2, shows the empty view.
            default:
                viewHolder.statusView.showEmpty();
                TextView textView1 = viewHolder.itemView.findViewById(R.id.empty_view_text);
                // Each empty-state child is looked up and null-checked, so the layout may leave
                // any of them out.
                if (textView1 != null) {
                    textView1.setText(item.emptyText);
                }
                ImageView imageView1 = viewHolder.itemView.findViewById(R.id.empty_view_icon);
                if (imageView1 != null) {
                    imageView1.setImageResource(item.imageResId);
                }
                TextView textView3 = viewHolder.itemView.findViewById(R.id.empty_view_desc);
                if (textView3 != null) {
                    if (StringUtils.isNotBlank(item.emptyDesc)) {
                        textView3.setText(item.emptyDesc);
                        textView3.setVisibility(View.VISIBLE);
                    } else {
                        textView3.setVisibility(View.GONE);
                    }
                }
                TextView textView2 = viewHolder.itemView.findViewById(R.id.empty_view_btn);
                if (textView2 != null) {
                    // The button is shown only when its text is non-blank, and only then is
                    // buttonListener attached.
                    if (StringUtils.isNotBlank(item.buttonText)) {
                        textView2.setText(item.buttonText);
                        textView2.setOnClickListener(item.buttonListener);
                        textView2.setVisibility(View.VISIBLE);
                    } else {
                        textView2.setVisibility(View.GONE);
                    }
                }
                break;
            // Loading shows the spinner and leaves the other child views as they are.
            case 2:
                viewHolder.statusView.showProgress();
                break;
        }
    }

    public interface OnReloadListener {
        void onReload();
    }

    /**
     * State holder for one status row. A new item is in the empty state because state starts at 0.
     */
    public static class StatusItem implements WeightedItem {

        private static final int STATUS_EMPTY = 0;

        private static final int STATUS_ERROR = 1;

        private static final int STATUS_LOADING = 2;

        public int height;

        /**
         * Changed only by the show methods.
         */
        private int state;

        private String errorText;

        public OnReloadListener reloadListener;

        /**
         * The only method that sets errorText. showLoading and showEmpty keep any earlier value.
         */
        public void showError(String errorText) {
            this.state = STATUS_ERROR;
            this.errorText = errorText;
        }

        public void showLoading() {
            this.state = STATUS_LOADING;
        }

        public void showEmpty() {
            this.state = STATUS_EMPTY;
        }

        public String emptyText;

        public String emptyDesc;

        public int imageResId;

        public String buttonText;

        public View.OnClickListener buttonListener;

        /**
         * The fixed weight 5000 is above the 1000 and 999 used for SKU items.
         */
        @Override
        public int getIndexWeight() {
            return 5000;
        }
    }

    /**
     * Holds only the StatusView; onBindItem finds the other child views on each bind.
     */
    static class StatusViewHolder extends BaseViewHolder {

        StatusView statusView = itemView.findViewById(R.id.view_status);

        StatusViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_list_status);
        }
    }

}
