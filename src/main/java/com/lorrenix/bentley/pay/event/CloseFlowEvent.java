package com.lorrenix.bentley.pay.event;

/**
 * 结果页关闭整个流程时发出
 */
public class CloseFlowEvent {
}
