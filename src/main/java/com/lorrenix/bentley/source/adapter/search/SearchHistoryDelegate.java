/*
 * Renders the search history block as one delegate row that contains its own vertical RecyclerView
 * of words plus a clear button. A HistoryItem bundles the word list and a HistoryCallback; on
 * bind, the words are pushed into the nested SearchHistoryAdapter and that adapter's search and
 * delete events are forwarded to the callback, with searches also logged for analytics. The nested
 * list and its adapter are built once per holder and reused when the holder is rebound.
 */
package com.lorrenix.bentley.source.adapter.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.source.R;

import java.util.List;

public class SearchHistoryDelegate extends ActivityAdapterDelegate {
    public interface HistoryCallback {
        void onClear();

        void onSearch(String word);

        void onDelete(String word);
    }

    public static class HistoryItem implements WeightedItem {
        public List<String> items;
        public HistoryCallback callback;

        @Override
        public int getIndexWeight() {
            // Lowest of the three search weights, below hot brands at 100 and brand rows at 500.
            return 20;
        }
    }

    SearchHistoryDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        return items.get(position) instanceof HistoryItem;
    }


    static class HistoryDelegateViewHolder extends BaseViewHolder {
        SearchHistoryAdapter adapter;
        View clearButton;

        HistoryDelegateViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_search_history);
            // The nested list is wired once in the constructor, so rebinding only swaps data and
            // listeners instead of creating a new adapter.
            RecyclerView recycler = itemView.findViewById(R.id.recycler_history);
            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new SearchHistoryAdapter(getContext());
            recycler.setAdapter(adapter);
            clearButton = itemView.findViewById(R.id.btn_clear);
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p) {
        return new HistoryDelegateViewHolder(p);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> data, int position, @NonNull RecyclerView.ViewHolder holder) {
        HistoryItem item = (HistoryItem) data.get(position);
        HistoryDelegateViewHolder itemViewHolder = (HistoryDelegateViewHolder) holder;
        itemViewHolder.adapter.replaceAll(item.items);
        // Listeners are rebuilt on every bind so they capture the current item's callback;
        // otherwise a recycled holder would forward taps to the item it showed before.
        itemViewHolder.adapter.setOnKeyActionListener(new SearchHistoryAdapter.OnHistoryActionListener() {
            @Override
            public void onSearch(String word) {
                EventTracker.trackEvent("SourceSearch_History_frame");
                item.callback.onSearch(word);
            }

            @Override
            public void onDelete(String word) {
                item.callback.onDelete(word);
            }
        });
        itemViewHolder.clearButton.setOnClickListener(v -> item.callback.onClear());
    }
}
