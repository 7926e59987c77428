package com.lorrenix.bentley.rpc;

/**
 * 组件（模块）对外接口的标记接口
 */

public interface Module {
}
