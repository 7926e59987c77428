/*
 * Lists search suggestions, one text row per SearchSuggest.Suggestion, and reports the tapped
 * suggestion to an optional listener. The base adapter's items are Suggestion objects; binding
 * hands each one's word to the holder's setData, which passes it to the base holder and writes it
 * into the text view.
 */
package com.lorrenix.bentley.source.adapter.search;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.SearchSuggest;

public class SearchSuggestAdapter extends BaseRecyclerAdapter {

    public interface OnSearchSuggestListener {
        void onSuggestSelected(SearchSuggest.Suggestion suggestion);
    }

    private OnSearchSuggestListener listener;

    public void setOnSearchSuggestListener(OnSearchSuggestListener listener) {
        this.listener = listener;
    }

    public SearchSuggestAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSuggestViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSuggest((SuggestViewHolder) holder, position);
    }

    static class SuggestViewHolder extends BaseViewHolder<String> {
        /**
         * Java runs this field initializer after super(parent, res) returns, so the lookup happens
         * once the row layout has been inflated.
         */
        private TextView wordView = $(R.id.tv_searchSuggest);

        SuggestViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
        }

        @Override
        public void setData(String data) {
            super.setData(data);
            wordView.setText(data);
        }
    }

    @NonNull
    public SuggestViewHolder createSuggestViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuggestViewHolder(parent, R.layout.source_item_search_suggest);
    }

    public void bindSuggest(@NonNull SuggestViewHolder holder, int position) {
        // Items must be Suggestion objects; only the word is shown, but the whole suggestion goes
        // to the listener.
        SearchSuggest.Suggestion item = (SearchSuggest.Suggestion) getItem(position);
        holder.setData(item.word);
        holder.itemView.setOnClickListener(v -> {
            // Unlike the history and brand adapters, a missing listener is tolerated here and the
            // tap is ignored.
            if (listener != null) {
                listener.onSuggestSelected(item);
            }
        });
    }
}
