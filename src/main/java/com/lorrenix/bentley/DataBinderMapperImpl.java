/*
 * Data binding mapper for this module, which has no binding layouts of its own. Its layout-count
 * and layout-id tables are empty, so both getDataBinder overloads return null and getLayoutId
 * returns 0. Binding work therefore falls to the library and feature-module mappers returned by
 * collectDependencies. Only the binding-variable id-to-name table has content.
 */
package com.lorrenix.bentley;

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
   * Maps a layout id to the number of view tags its binding expects; it stays empty, so every get
   * returns the default 0.
   */
  private static final SparseIntArray layoutTagCounts;

  static {
    layoutTagCounts = new SparseIntArray(0);
  }

  /**
   * Nested holder so the map is built only when getLayoutId first touches it; being empty, every
   * tag resolves to 0.
   */
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  /**
   * Loaded on the first convertBrIdToString call; capacity 12 but it holds 11 entries, ids 0 to
   * 10, with 0 used for "_all".
   */
  private static class BrIdHolder {
    static final SparseArray<String> brIdNames = new SparseArray<String>(12);

    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "imgUrl");
      brIdNames.put(2, "labelAdapter");
      brIdNames.put(3, "adapter");
      brIdNames.put(4, "data");
      brIdNames.put(5, "filterData");
      brIdNames.put(6, "carDetailAdapter");
      brIdNames.put(7, "showNumber");
      brIdNames.put(8, "context");
      brIdNames.put(9, "carInfosAdapter");
      brIdNames.put(10, "classifyLabelAdapter");
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // With an empty count table this test is never true, so the method returns null for any layout
    // id.
    if(layoutTagCounts.get(layoutId) > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    if(layoutTagCounts.get(layoutId) > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 is the "no layout" answer, used for both a null tag and an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Ids outside 0 to 10 return null, since SparseArray.get gives null for missing keys.
    return BrIdHolder.brIdNames.get(id);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 16 matches the 16 mappers added below, so the list never resizes.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(16);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.brantyu.bybannerlib.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.auth.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.basic.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.basicbiz.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.entry.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.logistics.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.msg.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.pay.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.photo.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.rpc.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.seek.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.source.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.trade.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.update.DataBinderMapperImpl());
    result.add(new com.lorrenix.bentley.util.DataBinderMapperImpl());
    return result;
  }
}
