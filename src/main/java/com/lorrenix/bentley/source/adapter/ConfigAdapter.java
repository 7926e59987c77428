/*
 * Shows a list of ConfigItem rows in three layouts: headers, name/value details, and blank
 * page-margin spacers. getItemViewType turns each item's infoType into a view-type number,
 * createHolder builds the matching holder for that number, and bindHolder hands the item to that
 * holder's setData. The two switch statements must agree on the numbers 0, 1 and 2, or a row gets
 * the wrong layout.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.ConfigItem;

public class ConfigAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ConfigAdapter(Context context) {
        super(context);
    }

    /**
     * Header maps to 0 and margin to 2; any other infoType, including one not listed here, falls
     * through to 1, the plain name/value row.
     */
    @Override
    public int getItemViewType(int position) {
        ConfigItem item = (ConfigItem) getItem(position);
        switch (item.infoType) {
            case ConfigItem.TYPE_HEADER:
                return 0;

            case ConfigItem.TYPE_MARGIN:
                return 2;
        }

        return 1;
    }

    @NonNull
    public BaseViewHolder<ConfigItem> createHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same numbers as getItemViewType; any number other than 0 or 2 gets a detail
        // holder.
        switch (viewType) {
            case 2:
                return new PageMarginHolder(parent, R.layout.source_item_config_page_margin);

            case 0:
                return new DetailHeaderHolder(parent, R.layout.source_item_config_detail_header);
        }
        return new DetailHolder(parent, R.layout.source_item_config_detail);
    }

    public void bindHolder(@NonNull BaseViewHolder<ConfigItem> holder, int position) {
        holder.setData((ConfigItem) getItem(position));
    }

    /**
     * Spacer row: it keeps the base setData, so binding puts no text on it.
     */
    static class PageMarginHolder extends BaseViewHolder<ConfigItem> {

        PageMarginHolder(ViewGroup view, int res) {
            super(view, res);
        }
    }

    static class DetailHeaderHolder extends BaseViewHolder<ConfigItem> {
        /**
         * Field initializers run after the super constructor returns, so the row view is already
         * inflated when these lookups happen.
         */
        TextView headerNameView = $(R.id.config_detail_header_name);
        TextView headerValueView = $(R.id.config_detail_header_value);

        DetailHeaderHolder(ViewGroup view, int res) {
            super(view, res);
        }

        @Override
        public void setData(ConfigItem data) {
            super.setData(data);
            headerNameView.setText(data.configName);
            headerValueView.setText(data.configValue);
        }

    }

    /**
     * Same name/value binding as the header holder, but against the detail layout's view ids.
     */
    static class DetailHolder extends BaseViewHolder<ConfigItem> {
        TextView nameView = $(R.id.config_detail_name);
        TextView valueView = $(R.id.config_detail_value);

        DetailHolder(ViewGroup view, int res) {
            super(view, res);
        }

        @Override
        public void setData(ConfigItem data) {
            super.setData(data);
            nameView.setText(data.configName);
            valueView.setText(data.configValue);
        }

    }
}
