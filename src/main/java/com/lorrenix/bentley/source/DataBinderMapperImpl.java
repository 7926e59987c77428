/*
 * Connects this module's layouts to their binding classes for the AndroidX data binding library.
 * getDataBinder turns a layout resource id into a local index from 1 to 15 through layoutIdMap. It
 * then checks that the root view's tag is the expected marker string and builds the matching
 * binding. getLayoutId does the reverse lookup, from tag to layout id, through LayoutTagHolder.
 * convertBrIdToString turns binding-variable ids into names through BrNameHolder.
 * collectDependencies returns the mappers of the other modules this one builds on.
 */
package com.lorrenix.bentley.source;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.source.databinding.DialogAdviserBindingImpl;
import com.lorrenix.bentley.source.databinding.DialogProvideBindingImpl;
import com.lorrenix.bentley.source.databinding.DialogProvideItemBindingImpl;
import com.lorrenix.bentley.source.databinding.SourceActivityDetailSeriesNextBindingImpl;
import com.lorrenix.bentley.source.databinding.SourceActivityDetailSkuNextBindingImpl;
import com.lorrenix.bentley.source.databinding.SourceAttributeLabelViewholderBindingImpl;
import com.lorrenix.bentley.source.databinding.SourceClassifyLabelViewholderBindingImpl;
import com.lorrenix.bentley.source.databinding.SourceDelegateHomeBrandSettingNextBindingImpl;
import com.lorrenix.bentley.source.databinding.SourceDelegateSkuNextBindingImpl;
import com.lorrenix.bentley.source.databinding.SourceFragmentHomeNextBindingImpl;
import com.lorrenix.bentley.source.databinding.SourceGoodsDetailViewholderBindingImpl;
import com.lorrenix.bentley.source.databinding.SourceLayoutSkuDetailInfoContentBindingImpl;
import com.lorrenix.bentley.source.databinding.SourceVehicleViewholderBindingImpl;
import com.lorrenix.bentley.source.databinding.ViewholderDistanceFilterBindingImpl;
import com.lorrenix.bentley.source.databinding.ViewholderTypeFilterBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps a layout resource id to a local index from 1 to 15. SparseIntArray.get returns 0 for an
   * absent key, so 0 means "not one of this module's layouts". The "> 0" checks in both
   * getDataBinder overloads rely on no entry ever using 0.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(15);

  static {
    // These numbers are the case labels of the switch in getDataBinder. Renumbering an entry means
    // changing its case as well, or the layout will build the wrong binding class or none.
    layoutIdMap.put(R.layout.dialog_adviser, 1);
    layoutIdMap.put(R.layout.dialog_provide, 2);
    layoutIdMap.put(R.layout.dialog_provide_item, 3);
    layoutIdMap.put(R.layout.source_activity_detail_series_next, 4);
    layoutIdMap.put(R.layout.source_activity_detail_sku_next, 5);
    layoutIdMap.put(R.layout.source_attribute_label_viewholder, 6);
    layoutIdMap.put(R.layout.source_classify_label_viewholder, 7);
    layoutIdMap.put(R.layout.source_delegate_home_brand_setting_next, 8);
    layoutIdMap.put(R.layout.source_delegate_sku_next, 9);
    layoutIdMap.put(R.layout.source_fragment_home_next, 10);
    layoutIdMap.put(R.layout.source_goods_detail_viewholder, 11);
    layoutIdMap.put(R.layout.source_layout_sku_detail_info_content, 12);
    layoutIdMap.put(R.layout.source_vehicle_viewholder, 13);
    layoutIdMap.put(R.layout.viewholder_distance_filter, 14);
    layoutIdMap.put(R.layout.viewholder_type_filter, 15);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from another module gives 0 here. It skips the switch and gets null back instead
    // of an exception.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view must carry a layout marker tag such as "layout/dialog_adviser_0". If the tag
      // is missing, a RuntimeException is thrown before any case is tried.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // equals is called on the constant string, so a tag that is not a String simply fails to
          // match. The call then reaches the IllegalArgumentException, which reports the tag it
          // received.
          if ("layout/dialog_adviser_0".equals(tag)) {
            return new DialogAdviserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_adviser is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/dialog_provide_0".equals(tag)) {
            return new DialogProvideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_provide is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/dialog_provide_item_0".equals(tag)) {
            return new DialogProvideItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_provide_item is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/source_activity_detail_series_next_0".equals(tag)) {
            return new SourceActivityDetailSeriesNextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_activity_detail_series_next is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/source_activity_detail_sku_next_0".equals(tag)) {
            return new SourceActivityDetailSkuNextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_activity_detail_sku_next is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/source_attribute_label_viewholder_0".equals(tag)) {
            return new SourceAttributeLabelViewholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_attribute_label_viewholder is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/source_classify_label_viewholder_0".equals(tag)) {
            return new SourceClassifyLabelViewholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_classify_label_viewholder is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/source_delegate_home_brand_setting_next_0".equals(tag)) {
            return new SourceDelegateHomeBrandSettingNextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_delegate_home_brand_setting_next is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/source_delegate_sku_next_0".equals(tag)) {
            return new SourceDelegateSkuNextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_delegate_sku_next is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/source_fragment_home_next_0".equals(tag)) {
            return new SourceFragmentHomeNextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_fragment_home_next is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/source_goods_detail_viewholder_0".equals(tag)) {
            return new SourceGoodsDetailViewholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_goods_detail_viewholder is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/source_layout_sku_detail_info_content_0".equals(tag)) {
            return new SourceLayoutSkuDetailInfoContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_layout_sku_detail_info_content is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/source_vehicle_viewholder_0".equals(tag)) {
            return new SourceVehicleViewholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for source_vehicle_viewholder is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/viewholder_distance_filter_0".equals(tag)) {
            return new ViewholderDistanceFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_distance_filter is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/viewholder_type_filter_0".equals(tag)) {
            return new ViewholderTypeFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_type_filter is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not one of the fifteen mapped in layoutIdMap.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, even when several root views are passed.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases. A known layout whose first view has a tag therefore still falls
      // through to return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, so callers cannot tell the two apart.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagHolder.layoutIds.get(tag);
    // The null check keeps a missing key from being unboxed. For example, "layout/unknown_0" gives
    // 0 rather than a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that was never put. For example, 11 gives null,
    // because BrNameHolder only fills 0 through 10.
    String tmpVal = BrNameHolder.brNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity 8 matches the eight mappers added below. The list keeps this order.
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

  /**
   * As a nested holder class, LayoutTagHolder is initialised on first use. The map is built on the
   * first getLayoutId call, not when the outer class loads.
   */
  private static class LayoutTagHolder {
    /**
     * The keys are the same tag strings that getDataBinder compares against. Adding or renaming a
     * layout means updating layoutIdMap, the switch and this map together.
     */
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(15);

    static {
      layoutIds.put("layout/dialog_adviser_0", R.layout.dialog_adviser);
      layoutIds.put("layout/dialog_provide_0", R.layout.dialog_provide);
      layoutIds.put("layout/dialog_provide_item_0", R.layout.dialog_provide_item);
      layoutIds.put("layout/source_activity_detail_series_next_0", R.layout.source_activity_detail_series_next);
      layoutIds.put("layout/source_activity_detail_sku_next_0", R.layout.source_activity_detail_sku_next);
      layoutIds.put("layout/source_attribute_label_viewholder_0", R.layout.source_attribute_label_viewholder);
      layoutIds.put("layout/source_classify_label_viewholder_0", R.layout.source_classify_label_viewholder);
      layoutIds.put("layout/source_delegate_home_brand_setting_next_0", R.layout.source_delegate_home_brand_setting_next);
      layoutIds.put("layout/source_delegate_sku_next_0", R.layout.source_delegate_sku_next);
      layoutIds.put("layout/source_fragment_home_next_0", R.layout.source_fragment_home_next);
      layoutIds.put("layout/source_goods_detail_viewholder_0", R.layout.source_goods_detail_viewholder);
      layoutIds.put("layout/source_layout_sku_detail_info_content_0", R.layout.source_layout_sku_detail_info_content);
      layoutIds.put("layout/source_vehicle_viewholder_0", R.layout.source_vehicle_viewholder);
      layoutIds.put("layout/viewholder_distance_filter_0", R.layout.viewholder_distance_filter);
      layoutIds.put("layout/viewholder_type_filter_0", R.layout.viewholder_type_filter);
    }
  }

  private static class BrNameHolder {
    /**
     * Eleven ids, 0 through 10, are filled. Id 0 is "_all", and each other id names one binding
     * variable.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(12);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "imgUrl");
      brNames.put(2, "labelAdapter");
      brNames.put(3, "adapter");
      brNames.put(4, "data");
      brNames.put(5, "filterData");
      brNames.put(6, "carDetailAdapter");
      brNames.put(7, "showNumber");
      brNames.put(8, "context");
      brNames.put(9, "carInfosAdapter");
      brNames.put(10, "classifyLabelAdapter");
    }
  }
}
