/*
 * Plain int constants with no logic, one distinct id per binding variable name from 0 to 20. As
 * compile-time constants, their values are copied into the classes that use them.
 */
package com.lorrenix.bentley.source;

/**
 * Binding variable ids of this module's data-binding layouts (the generated BR). Ids 0 to 10 are
 * the ones DataBinderMapperImpl names.
 */
public class BR {
  /**
   * Id 0 is the data binding library's id for a change to all properties.
   */
  public static final int _all = 0;
  public static final int imgUrl = 1;
  public static final int labelAdapter = 2;
  public static final int adapter = 3;
  public static final int data = 4;
  public static final int filterData = 5;
  public static final int carDetailAdapter = 6;
  public static final int showNumber = 7;
  public static final int context = 8;
  public static final int carInfosAdapter = 9;
  public static final int classifyLabelAdapter = 10;
  public static final int item = 11;
  public static final int dialog = 12;
  public static final int selected = 13;
  public static final int viewHolder = 14;
  public static final int value = 15;
  public static final int brandSetting = 16;
  public static final int holder = 17;
  public static final int model = 18;
  public static final int specAdapter = 19;
  public static final int label = 20;
}
