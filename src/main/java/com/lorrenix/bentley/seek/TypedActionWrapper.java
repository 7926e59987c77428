package com.lorrenix.bentley.seek;

import com.lorrenix.bentley.seek.data.response.OrderInfoResponse;

import g.c.b_2;

final class TypedActionWrapper implements b_2 {
  private final b_2 action;

  static b_2 wrap(b_2 action) {
    return new TypedActionWrapper(action);
  }

  private TypedActionWrapper(b_2 action) {
    this.action = action;
  }

  @Override
  public void call(Object value) {
    // Any non-null value that is not an OrderInfoResponse throws ClassCastException here. Null
    // passes through.
    action.call((OrderInfoResponse) value);
  }
}
