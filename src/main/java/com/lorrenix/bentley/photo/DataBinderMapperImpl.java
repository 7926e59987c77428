/*
 * Maps data-binding layout ids, tags and variable ids for this module, and lists the mappers of
 * six other modules so lookups can reach their layouts. Its own tables register no layout, so both
 * getDataBinder overloads return null and getLayoutId returns 0. Real bindings are left to the
 * dependency mappers returned by collectDependencies.
 */
package com.lorrenix.bentley.photo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray tagRequiredLayouts;
  static {
    final SparseIntArray tmpTagRequiredLayouts = new SparseIntArray(0);
    tagRequiredLayouts = tmpTagRequiredLayouts;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get yields 0 for a missing key, and the table is built empty, so no layout id
    // passes this check.
    if (tagRequiredLayouts.get(layoutId) > 0) {
      if (view.getTag() == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // A null or empty view array returns null before view[0] is read.
    if (view == null || view.length == 0) return null;
    if (tagRequiredLayouts.get(layoutId) > 0) {
      if (view[0].getTag() == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag maps to 0, just as a null tag does; with the empty map every tag yields 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, as "_all"; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.brantyu.bybannerlib.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.basic.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.entry.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.rpc.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.util.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
