/*
 * Acts as a data-binding mapper that registers no layouts and only the _all binding id. It lists
 * the base-adapters mapper as a dependency so lookups can be served there. Each getDataBinder call
 * returns null, and getLayoutId returns 0 for any tag.
 */
package com.lorrenix.bentley.util;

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
   * Empty, so get() returns 0 for every layout id and the tag checks in getDataBinder never throw.
   */
  private static final SparseIntArray brIdCounts;


static {
  brIdCounts = new SparseIntArray(0);
}

  
  /**
   * Each holder fills its map only when its nested class is first accessed.
   */
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class BrIdHolder {
    static final SparseArray<String> brNames = new SparseArray<>(2);
    static {
      brNames.put(0, "_all");
    }
  }
   
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returning the base-adapters mapper lets the data-binding framework consult it for layouts
    // and ids this mapper does not have.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if(brIdCounts.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty input returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    if(brIdCounts.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  
  @Override
  public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns _all for 0 and null for any other id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return BrIdHolder.brNames.get(localId);
  }
}
