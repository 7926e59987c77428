/*
 * Data binding mapper for this module that registers no layouts of its own and hands lookups to
 * the mappers of the modules it depends on. Its tag, layout-id and BR-name tables are only filled
 * as shown, so both getDataBinder overloads always return null, getLayoutId always returns 0, and
 * only BR id 0 has a name.
 */
package com.lorrenix.bentley.msg;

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
    private static final SparseIntArray viewTagIds = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // viewTagIds is empty, so get returns 0 for every id and the exception branch is never
        // taken.
        if(viewTagIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // Same check for layouts with several root views, using the first view's tag.
        if(views != null && views.length != 0 && viewTagIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both map to 0.
        if(tag == null) {
            return 0;
        } else {
            Integer tmpVal = LayoutIds.layoutIds.get(tag);
            return tmpVal == null?0:tmpVal.intValue();
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0.
        return BrNames.brNames.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The data binding framework consults these mappers for layouts this one does not know;
        // the initial capacity matches the eight entries added.
        ArrayList<DataBinderMapper> result = new ArrayList<>(8);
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

    private static class BrNames {
        static final SparseArray<String> brNames = new SparseArray<>(2);

        static {
            brNames.put(0, "_all");
        }
    }

    private static class LayoutIds {
        static final HashMap<String, Integer> layoutIds = new HashMap<>(0);

        private LayoutIds() {
        }
    }
}
