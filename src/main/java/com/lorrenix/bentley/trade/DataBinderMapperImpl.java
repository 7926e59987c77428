/*
 * Data binding mapper for this module that declares no layouts of its own, so lookups against it
 * come back empty: getDataBinder returns null, getLayoutId returns 0 and the only BR id is 0 for
 * "_all". Actual bindings are resolved by the mappers it lists in collectDependencies, which the
 * data binding runtime merges with this one. The two getDataBinder overloads check for a view tag
 * only when viewTagSizes holds a positive count for the layout id.
 */
package com.lorrenix.bentley.trade;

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
   * Created empty, so get(layoutId) returns SparseIntArray's default of 0 for every id and neither
   * tag check below can throw.
   */
  private static final SparseIntArray viewTagSizes = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (viewTagSizes.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Guards the views[0] access below; a null or empty array returns null before any tag is read.
    if (views == null || views.length == 0) {
      return null;
    }
    if (viewTagSizes.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0 rather than passed to the HashMap lookup.
    if (tag == null) {
      return 0;
    }
    // The holder map is empty, so any non-null tag also ends at 0.
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered; SparseArray.get returns null for any other id, for example 5.
    return BrIdHolder.brIds.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 8 equals the number of mappers added below.
    List<DataBinderMapper> results = new ArrayList<DataBinderMapper>(8);
    results.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    results.add(new com.brantyu.bybannerlib.DataBinderMapperImpl());
    results.add(new com.lorrenix.bentley.basic.DataBinderMapperImpl());
    results.add(new com.lorrenix.bentley.basicbiz.DataBinderMapperImpl());
    results.add(new com.lorrenix.bentley.entry.DataBinderMapperImpl());
    results.add(new com.lorrenix.bentley.photo.DataBinderMapperImpl());
    results.add(new com.lorrenix.bentley.rpc.DataBinderMapperImpl());
    results.add(new com.lorrenix.bentley.util.DataBinderMapperImpl());
    return results;
  }

  /**
   * Nested holder classes are initialized on first access, so the map and array are built only
   * when getLayoutId or convertBrIdToString first needs them.
   */
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class BrIdHolder {
    static final SparseArray<String> brIds = new SparseArray<String>(2);
    static {
      brIds.put(0, "_all");
    }
  }
}
