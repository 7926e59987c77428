/*
 * Shows who viewed a seek detail in a SeekDetailItemBase section, with a header action that
 * reports clicks to a host. The constructor passes the host to the superclass and builds the
 * adapter. onViewCreated sets the title, makes the right header text visible and attaches the
 * adapter. Each bind replaces the adapter contents with the model's viewer list and sets the
 * header click again.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.ui.seekdetail.viewers.ViewerAdapter;

public class ViewerItem extends SeekDetailItemBase<SeekDetail>{

    private ViewerAdapter viewerAdapter;

    @Override
    public boolean shouldShow(SeekDetail model) {
        return canShow(model);
    }

    @Override
    protected void bindData(SeekDetail seekDetail) {
        bindViewers(seekDetail);
    }

    public ViewerItem(@NonNull Context context, @NonNull ViewGroup parent, ViewerClickListener host) {
        super(context, parent,host);
        viewerAdapter = new ViewerAdapter(context);
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        headerTitle.setText("谁看过我");
        headerRight.setVisibility(View.VISIBLE);
        recyclerView.addItemDecoration(new SepMarginLeftLine(15));
        recyclerView.setAdapter(viewerAdapter);
    }

    protected void bindViewers(SeekDetail seekDetail) {
        viewerAdapter.clear();
        viewerAdapter.addAll(seekDetail.mSeekInfoQuote.viewerList);
        // The listener is set on every bind so it captures the current model. It calls the host
        // only when the host is a ViewerClickListener.
        headerRight.setOnClickListener(v -> {
            if (host!=null && host instanceof ViewerClickListener) {
                ((ViewerClickListener) host).onViewerClick(seekDetail);
            }
        });
    }

    /**
     * Requires seekType 1, a status other than 2 or 10, and a non-empty viewer list.
     */
    public boolean canShow(SeekDetail seekDetail) {
        return seekDetail!=null && seekDetail.seekType == 1
                && seekDetail.status!=2
                && seekDetail.status !=10
                && seekDetail.mSeekInfoQuote.viewerList != null
                && seekDetail.mSeekInfoQuote.viewerList.size() > 0;
    }

    public interface ViewerClickListener extends InflatingView.Host {
        void onViewerClick(SeekDetail seekDetail);
    }
}
