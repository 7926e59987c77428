/*
 * Resolves data-binding lookups for this module from tables that hold almost nothing.
 * getDataBinder only checks the tag flag and then returns null. getLayoutId and
 * convertBrIdToString read the static holder maps. collectDependencies lists the mappers of the
 * library and the other modules this one depends on.
 */
package com.lorrenix.bentley.pay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Created with capacity 0 and never filled, so get returns 0 for every layout id and neither
     * tag check below can throw.
     */
    private static final SparseIntArray layoutTagFlags = new SparseIntArray(0);
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId){
       if (layoutTagFlags.get(layoutId) > 0 && view.getTag() == null) { throw new RuntimeException("view must have a tag"); }
       return null;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId){
       // A null or empty array returns null before view[0] is read.
       if (view == null || view.length == 0) { return null; }
       if (layoutTagFlags.get(layoutId) > 0 && view[0].getTag() == null) { throw new RuntimeException("view must have a tag"); }
       return null;
    }
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 without touching the map.
        if (tag == null) {
            return 0;
        }
        final Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
        // The null check avoids unboxing a missing entry. Since the map is empty, every tag yields
        // 0.
        return tmpVal == null ? 0 : tmpVal;
    }
    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 is registered ("_all"); any other id returns null.
        String tmpVal = BrIdHolder.brIdNames.get(localId);
        return tmpVal;
    }
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The initial capacity of 9 matches the nine mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.brantyu.bybannerlib.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.auth.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.basic.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.basicbiz.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.entry.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.photo.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.rpc.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.util.DataBinderMapperImpl());
        return result;
    }
    /**
     * As a nested static class, it is initialized on first access, so the map is built lazily.
     */
    private static class BrIdHolder {
        static final SparseArray<String> brIdNames;
        static {
            brIdNames = new SparseArray<String>(2);
            brIdNames.put(0, "_all");
        }
    }
    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIds;
        static {
            layoutIds = new HashMap<String, Integer>(0);
        }
    }
}
