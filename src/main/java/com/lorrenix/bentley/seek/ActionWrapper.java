package com.lorrenix.bentley.seek;

final class ActionWrapper implements g.c.a_2 {
  private final g.c.a_2 action;

  static g.c.a_2 wrap(g.c.a_2 action) {
    return new ActionWrapper(action);
  }

  private ActionWrapper(g.c.a_2 action) {
    this.action = action;
  }

  @Override
  public void call() {
    // A null action is accepted by wrap and fails only when call runs.
    action.call();
  }
}
