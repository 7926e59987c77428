/*
 * Recycler adapter that shows each URL string as a text row and forwards taps and long presses to
 * a single UrlActionListener. The listener is read at click time, so it can be set after binding.
 * With no listener set, taps do nothing and long presses return false, leaving the event
 * unconsumed.
 */
package com.lorrenix.bentley.basic.service.develop.web;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;

public class WebJumpAdapter extends BaseRecyclerAdapter<String, WebJumpAdapter.UrlViewHolder> {
    private UrlActionListener listener;

    public WebJumpAdapter(Context context) {
        super(context);
    }

    public void setOnWebUrlEditListener(UrlActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public UrlViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UrlViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull UrlViewHolder holder, int position) {
        String url = getItem(position);
        holder.urlText.setText(url);
        // Listeners are reattached on every bind and capture that bind's URL, so a recycled row
        // reports the URL it currently shows.
        holder.urlText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUrlClick(url);
            }
        });
        holder.urlText.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onUrlLongClick(url);
                return true;
            }
            return false;
        });
    }

    public interface UrlActionListener {

        void onUrlClick(String url);

        void onUrlLongClick(String url);
    }

    static class UrlViewHolder extends BaseViewHolder<String> {
        TextView urlText;

        UrlViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_dev_tool_web_url);
            // The URL text goes in the view with id btn_click of the row layout.
            urlText = itemView.findViewById(R.id.btn_click);
        }
    }
}
