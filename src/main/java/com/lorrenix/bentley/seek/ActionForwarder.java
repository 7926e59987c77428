/*
 * Action0 that relays each call() to the wrapped action. The private constructor means instances
 * come only from wrap.
 */
package com.lorrenix.bentley.seek;

final class ActionForwarder implements rx.functions.Action0 {
  private final rx.functions.Action0 action;

  static rx.functions.Action0 wrap(rx.functions.Action0 action) {
    return new ActionForwarder(action);
  }

  private ActionForwarder(rx.functions.Action0 action) {
    this.action = action;
  }

  @Override
  public void call() {
    action.call();
  }
}
