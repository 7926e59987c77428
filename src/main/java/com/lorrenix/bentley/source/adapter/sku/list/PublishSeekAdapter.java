/*
 * Delegate that draws a single-button row in a list of AdapterItem values. It claims positions
 * holding a PublishSeekItem and builds the row through its view holder. On each bind it attaches
 * that item's click listener to the button, so the screen that builds the list decides what a tap
 * does.
 */
package com.lorrenix.bentley.source.adapter.sku.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.source.R;

import java.util.List;

/**
 * 最底部 发布求车
 *
 */

public class PublishSeekAdapter extends ActivityAdapterDelegate {

    PublishSeekAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The delegate is chosen by runtime type, so a PublishSeekItem at any position is drawn here.
     */
    @Override public boolean isForViewType(@NonNull List<AdapterItem> list, int i) {
        return list.get(i) instanceof PublishSeekAdapter.PublishSeekItem;
    }

    @Override public void onBindItem(@NonNull List<AdapterItem> list, int i, @NonNull RecyclerView.ViewHolder viewHolder) {
        PublishSeekViewHolder publishSeekViewHolder = (PublishSeekViewHolder) viewHolder;
        PublishSeekItem item = (PublishSeekItem) list.get(i);
        // Rebinding replaces whatever listener a recycled holder carried from its previous item; a
        // null listener leaves the button with no click handler.
        publishSeekViewHolder.seekButton.setOnClickListener(item.clickListener);
    }

    @NonNull @Override protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new PublishSeekViewHolder(viewGroup);
    }

    public static class PublishSeekItem implements AdapterItem {
        public View.OnClickListener clickListener;
    }

    private static class PublishSeekViewHolder extends BaseViewHolder {

        View seekButton;

        PublishSeekViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_list_pub_seek);
            seekButton = $(R.id.publish_seek_btn);
        }
    }

}
