package com.lorrenix.bentley.photo.matisse.filter;

import android.content.Context;

import com.lorrenix.bentley.photo.matisse.internal.entity.IncapableCause;
import com.lorrenix.bentley.photo.matisse.internal.entity.Item;

/** Rejects a picked item with the cause to show, or lets it through with null. */
public abstract class ItemFilter {
    public abstract IncapableCause filter(Context context, Item item);
}
