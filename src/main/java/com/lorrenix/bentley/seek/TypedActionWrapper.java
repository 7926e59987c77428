/*
 * Raw Action1 that casts each value to OrderInfoResponse before passing it on. A value of another
 * non-null type throws ClassCastException there. Instances come from wrap.
 */
package com.lorrenix.bentley.seek;

import com.lorrenix.bentley.seek.data.response.OrderInfoResponse;

import rx.functions.Action1;

final class TypedActionWrapper implements Action1 {
  private final Action1 action;

  static Action1 wrap(Action1 action) {
    return new TypedActionWrapper(action);
  }

  private TypedActionWrapper(Action1 action) {
    this.action = action;
  }

  @Override
  public void call(Object value) {
    action.call((OrderInfoResponse) value);
  }
}
