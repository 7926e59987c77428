/*
 * Lists saved search words as rows with a name and a delete button, used as the inner adapter of
 * the history block. Each row shows the matching SearchSuggest text when a suggestion exists for
 * the word, else the raw word, and reports taps and deletes to one OnHistoryActionListener set by
 * the owner.
 */
package com.lorrenix.bentley.source.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.SearchSuggest;

class SearchHistoryAdapter extends BaseRecyclerAdapter {

    public interface OnHistoryActionListener {
        void onSearch(String word);

        void onDelete(String word);
    }

    private OnHistoryActionListener listener;

    SearchHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * SearchHistoryDelegate calls this on each bind, replacing the previous listener; it must be
     * set before any row is tapped, since the click lambdas call it without a null check.
     */
    void setOnKeyActionListener(OnHistoryActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHistory((HistoryViewHolder) holder, position);
    }


    static class HistoryViewHolder extends BaseViewHolder {
        TextView nameView;
        View deleteButton;

        HistoryViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            nameView = itemView.findViewById(R.id.tv_name);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }
    }

    @NonNull
    public HistoryViewHolder createHistoryViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryViewHolder(parent, R.layout.source_item_search_history);
    }

    public void bindHistory(@NonNull HistoryViewHolder holder, int position) {
        // Items are expected to be String words; any other type in the list fails this cast.
        String word = (String) getItem(position);
        SearchSuggest.Suggestion suggestion = SearchSuggest.getSuggestion(word);
        if (suggestion != null) {
            holder.nameView.setText(suggestion.word);
        } else {
            holder.nameView.setText(word);
        }
        // Both callbacks receive the stored word, even when the row shows a suggestion's text
        // instead.
        holder.itemView.setOnClickListener(v -> listener.onSearch(word));
        holder.deleteButton.setOnClickListener(v -> listener.onDelete(word));
    }
}
