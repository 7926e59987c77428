/*
 * A base AdapterDelegate for Marker lists that holds the hosting Activity and its LayoutInflater
 * for subclasses to build views with. A null Activity is rejected at construction. Binding with
 * payloads is split here: an empty payload list goes to the abstract full bind, anything else to
 * bindWithPayloads. bindWithPayloads does nothing by default, so a payload-only update leaves the
 * row unchanged unless a subclass overrides it.
 */
package com.lorrenix.bentley.basic.module.adapter.delegate;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.List;

/**
 * 基础代理类，主要记录要使用的Activity
 */

public abstract class ActivityDelegate extends AdapterDelegate<List<Marker>> {
    protected Activity activity;
    protected LayoutInflater inflater;

    public ActivityDelegate(Activity activity) {
        initialize(activity);
    }

    protected Context getContext() {
        return this.activity;
    }

    private void initialize(Activity activity) {
        if (activity == null) {
            // This check runs before activity.getLayoutInflater() would be called, so a null
            // argument fails with a clear message instead of a NullPointerException.
            throw new IllegalArgumentException("activity不可为空");
        }

        this.activity = activity;

        // The inflater comes from the Activity, so views inflated with it use the Activity's
        // theme.
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // RecyclerView passes an empty list when a change carries no payload, which is treated as
        // a request for a full rebind.
        if (payloads.isEmpty()) {
            bindViewHolder(items, position, holder);
        } else {
            bindWithPayloads(items, position, holder, payloads);
        }
    }

    protected abstract void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder viewHolder);

    protected void bindWithPayloads(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

    }

    /**
     * Sends eventId as a page event through AnalyticsHelper. Nothing here shows text on screen.
     */
    protected void sendPageEvent(String eventId) {
        AnalyticsHelper.sendPageEvent(activity, eventId);
    }
}
