package com.lorrenix.bentley.basic;

import com.lorrenix.bentley.rpc.module.IServiceModule;

/**
 * @desc : Service Module-service模块,实现IServiceModule
 */
public class ServiceModule implements IServiceModule {
}
