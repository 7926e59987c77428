/*
 * Maps layout ids and binding-resource ids for the data binding library in this module, which has
 * no bindable layouts of its own. Both getDataBinder overloads return null, getLayoutId gives 0
 * for every tag, and only id 0 has a name. collectDependencies returns the mappers of the other
 * modules and libraries.
 */
package com.lorrenix.bentley.logistics;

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
   * Empty and never written, so get returns 0 for every layout id and the tag checks below never
   * throw.
   */
  private static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
      if(tagRequiredLayouts.get(layoutId)>0){
          if(view.getTag()==null) throw new RuntimeException("view must have a tag");
      }
      return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
      // A null or empty view array returns null before view[0] is read.
      if(view==null||view.length==0) return null;
      if(tagRequiredLayouts.get(layoutId)>0){
          if(view[0].getTag()==null) throw new RuntimeException("view must have a tag");
      }
      return null;
  }

  @Override
  public int getLayoutId(String tag) {
      // layoutIds is never filled, so a null tag and any other tag both give 0.
      if (tag == null) return 0;
      Integer layoutId = LayoutIdHolder.layoutIds.get(tag);
      return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int brId) {
    // SparseArray.get returns null for ids without an entry; only 0 maps to "_all".
    return BrIdHolder.brIds.get(brId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on every call; its capacity of 8 equals the number of mappers added.
    ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(8);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new com.brantyu.bybannerlib.DataBinderMapperImpl());
    mappers.add(new com.lorrenix.bentley.basic.DataBinderMapperImpl());
    mappers.add(new com.lorrenix.bentley.basicbiz.DataBinderMapperImpl());
    mappers.add(new com.lorrenix.bentley.entry.DataBinderMapperImpl());
    mappers.add(new com.lorrenix.bentley.photo.DataBinderMapperImpl());
    mappers.add(new com.lorrenix.bentley.rpc.DataBinderMapperImpl());
    mappers.add(new com.lorrenix.bentley.util.DataBinderMapperImpl());
    return mappers;
  }

  private static class BrIdHolder {
    static final SparseArray<String> brIds = new SparseArray<String>(2);

    static {
      brIds.put(0, "_all");
    }
  }

  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
