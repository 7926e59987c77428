/*
 * Data-binding mapper for this module that maps no layouts of its own. Its tables are empty, so
 * both getDataBinder overloads return null after the tag check, and getLayoutId returns 0 for
 * every tag. The only binding-resource name is "_all" at id 0. Its useful part is
 * collectDependencies, which lists the mappers of the libraries and modules this one depends on so
 * the binding framework can search their layouts.
 */
package com.lorrenix.bentley.auth;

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
     * Layout ids whose root view must carry a tag. SparseIntArray.get returns 0 for absent keys,
     * so while this is empty the checks below cannot throw.
     */
    private static final SparseIntArray tagRequiredLayouts;

    /**
     * The map sits in a nested holder class, so it is built only when LayoutIdMap is first used.
     */
    private static class LayoutIdMap {
        static final HashMap<String, Integer> idByName = new HashMap<>(0);
    }

    private static class BrIdNames {
        /**
         * Maps binding-resource ids to names. The capacity is 2 but only id 0 is filled.
         */
        static final SparseArray<String> nameById;

        static {
            nameById = new SparseArray<>(2);
            nameById.put(0, "_all");
        }
    }

    static {
        tagRequiredLayouts = new SparseIntArray(0);
    }
   
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent root, View view, int layoutId) {
        if(tagRequiredLayouts.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent root, View[] views, int layoutId) {
        // A null or empty array returns before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        if (tagRequiredLayouts.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }


    @Override
    public int getLayoutId(String tag) {
        // 0 is the result for a null tag or a tag with no entry, which means no layout.
        int tmpVal = 0;
        if (tag != null) {
        Integer tmpIntegerVal = LayoutIdMap.idByName.get(tag);
        tmpVal = (tmpIntegerVal == null) ? 0 : tmpIntegerVal;
        }
        return tmpVal;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Returns null for any id other than 0.
        return BrIdNames.nameById.get(id);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 8 matches the eight mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.brantyu.bybannerlib.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.basic.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.basicbiz.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.entry.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.photo.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.rpc.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.util.DataBinderMapperImpl());
        return result;
    }
}
