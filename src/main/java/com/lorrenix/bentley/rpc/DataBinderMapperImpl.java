/*
 * Data binding mapper that binds no layouts of its own. Its layout and tag tables are empty, so
 * both getDataBinder overloads return null and getLayoutId returns 0, while collectDependencies
 * points to three other mappers. The BR name table knows only id 0.
 */
package com.lorrenix.bentley.rpc;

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
  
    private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);
      
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get yields 0 for a missing key, so with the empty table this check finds
        // no layout that needs a tag.
        if(tagRequiredIds.get(layoutId) > 0) {
            if(view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        // A null or empty view array returns null before view[0] is read.
        if(view == null || view.length == 0) {
            return null;
        }
        if(tagRequiredIds.get(layoutId) > 0) {
            if(view[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
    
    @Override
    public int getLayoutId(String tag) {
        if(tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }
    
    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an unknown id; only 0 maps to "_all".
        String tmpVal = BrIdHolder.brIdNames.get(localId);
        return tmpVal;
    }
    
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.entry.DataBinderMapperImpl());
        result.add(new com.lorrenix.bentley.util.DataBinderMapperImpl());
        return result;
    }
    
    /**
     * The holders are nested classes, so each map is built on first use of its holder rather than
     * when the mapper class loads.
     */
    private static class BrIdHolder {
        static final SparseArray<String> brIdNames = new SparseArray<String>(2);
        
        static {
            brIdNames.put(0, "_all");
        }
    }
    
    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }
}
