/*
 * Renders the status footer row of a delegate-based list. A BottomItem holds a state code set
 * through its methods, and onBindItem maps that code onto the StatusView in the row layout. It
 * also attaches a tap handler in the error state or schedules a delayed callback in the loading
 * state. Rows are matched by item type, and the holder only caches the StatusView.
 */
package com.lorrenix.bentley.source.adapter.base;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.module.view.StatusView;
import com.lorrenix.bentley.source.R;

import java.util.List;

public class StatusFooterAdapter extends com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate {

    public StatusFooterAdapter(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BottomViewHolder(parent);
    }

    @Override
    protected boolean isForViewType(@NonNull List<com.lorrenix.bentley.basic.module.adapter.base.AdapterItem> items, int position) {
        return items.get(position) instanceof BottomItem;
    }

    @Override
    public void onBindItem(@NonNull List<com.lorrenix.bentley.basic.module.adapter.base.AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        final BottomItem item = (BottomItem) items.get(position);
        final BottomViewHolder bottomHolder = (BottomViewHolder) holder;
        // Padding is set on every bind because holders are reused and each item can carry its own
        // paddingBottom.
        bottomHolder.itemView.setPadding(0, 0, 0, item.paddingBottom);

        // Clears any listener left by an earlier bind, so only a row in state 1 reacts to taps.
        bottomHolder.itemView.setOnClickListener(null);
        // State 1 (showMessage) shows the error view with a tap handler. State 2 (showLoading)
        // shows progress and runs onShown after 50 ms. State 3 (showEmpty) shows the no-login
        // view. State 0 (hide) and any other value show the empty view.
        switch (item.state) {
            case 1:
                bottomHolder.statusView.showError();
                bottomHolder.itemView.setOnClickListener(v -> {
                    // onClick is read at tap time, so a callback assigned after binding is still
                    // used.
                    if(item.onClick != null) {
                        item.onClick.run();
                    }
                });
                break;
            case 2:
                bottomHolder.statusView.showProgress();
                // The delay is posted on every bind, so rebinding a loading footer runs onShown
                // again. onShown is read when the delay ends, so clearing it within the 50 ms
                // skips the call.
                bottomHolder.itemView.postDelayed(() -> {
                    if(item.onShown != null) {
                        item.onShown.run();
                    }
                }, 50);
                break;
            case 3:
                bottomHolder.statusView.showNoLogin();
                break;
            default:
                bottomHolder.statusView.showEmpty();
        }
    }

    public interface ClickCallback {
        void run();
    }

    public interface DelayedCallback {
        void run();
    }

    public static class BottomItem implements WeightedItem {
        /**
         * Starts at 0 and changes only through the methods below.
         */
        private int state;

        private String message;

        public DelayedCallback onShown;
        public ClickCallback onClick;
        public int paddingBottom;

        /**
         * Sets state 1 and stores the text along with it.
         */
        public void showMessage(String message) {
            this.state = 1;
            this.message = message;
        }

        public void showEmpty() {
            this.state = 3;
        }

        public void showLoading() {
            this.state = 2;
        }

        public void hide() {
            this.state = 0;
        }

        @Override
        public int getIndexWeight() {
            // Fixed weight 5000, against 0 for SkuNextItem.
            return 5000;
        }
    }

    private static class BottomViewHolder extends BaseViewHolder {
        StatusView statusView;

        BottomViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_list_bottom);
            // Looked up once here so each bind can reach the StatusView without searching the row
            // again.
            statusView = (StatusView) itemView.findViewById(R.id.view_status);
        }
    }
}
