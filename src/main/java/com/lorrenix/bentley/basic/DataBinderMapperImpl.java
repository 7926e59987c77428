/*
 * Maps layouts and binding ids for data binding in this module, and lists the mappers of five
 * other modules as dependencies. Both layout tables here are empty and the id-name table has only
 * id 0, so lookups of layout ids and tags end in their not-found results.
 */
package com.lorrenix.bentley.basic;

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

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a layout id with no entry, so only ids stored in layoutIds
    // with a positive value reach the tag check.
    if (layoutIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      } else {
        return null;
      }
    }
    return null;
  }


  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    if (layoutIds.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      } else {
        return null;
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpInt = LayoutIdHolder.layoutIdMap.get(tag);
    // An unknown tag maps to 0, the same result as a null tag.
    return tmpInt == null ? 0 : tmpInt;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry; only id 0 has a name here.
    String tmpStr = com.lorrenix.bentley.basic.DataBinderMapperImpl.BrIdHolder.brIdNames.get(localId);
    return tmpStr;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.brantyu.bybannerlib.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.entry.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.rpc.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.util.DataBinderMapperImpl());
    return result;
  }

  private static class LayoutIdHolder {

    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }

  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  private static class BrIdHolder {

    static final SparseArray<String> brIdNames = new SparseArray(2);

    static {
      brIdNames.put(0, "_all");
    }
  }
}
