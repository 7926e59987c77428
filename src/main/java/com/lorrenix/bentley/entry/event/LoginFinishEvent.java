package com.lorrenix.bentley.entry.event;

/**
 * 登录完成事件：登录页在不跳转首页时通过 RxBus 发出
 */
public class LoginFinishEvent {
}
