/*
 * Finds module implementations by fully qualified class name. Each one is created through
 * reflection on its first request and cached in a static map, so later requests share the
 * instance. Each public getter fixes one class name and returns the instance typed as that
 * module's interface. A class that fails to load or instantiate is reported and then thrown as
 * ModuleNotAssembledException.
 */
package com.lorrenix.bentley.rpc;

import com.lorrenix.bentley.rpc.module.IAuthModule;
import com.lorrenix.bentley.rpc.module.IBrowserModule;
import com.lorrenix.bentley.rpc.module.IDmsModule;
import com.lorrenix.bentley.rpc.module.ILogisticsModule;
import com.lorrenix.bentley.rpc.module.IMsgModule;
import com.lorrenix.bentley.rpc.module.IPayModule;
import com.lorrenix.bentley.rpc.module.IPlatformModule;
import com.lorrenix.bentley.rpc.module.ISeekModule;
import com.lorrenix.bentley.rpc.module.ISourceModule;
import com.lorrenix.bentley.rpc.module.ITradeModule;
import com.lorrenix.bentley.rpc.module.IUpdateModule;
import com.lorrenix.bentley.util.Logger;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * module 定位器
 */

@SuppressWarnings("unchecked")
public class ModuleLocator {
    /**
     * Holds only instances that were created successfully. A failed name stores nothing, so the
     * next call tries reflection again.
     */
    private static final Map<String, Module> modules = new HashMap<>();

    @SneakyThrows
    private static <T extends Module> T getModule(String moduleClass) {
        // The cast to T is unchecked, so a class that doesn't implement the getter's interface
        // shows up as a ClassCastException in that getter.
        if (modules.get(moduleClass) != null) {
            return (T) modules.get(moduleClass);
        }

        try {
            Class<T> clazz = (Class<T>) Class.forName(moduleClass);
            // newInstance needs an accessible no-argument constructor. A missing class, a missing
            // constructor or a constructor that throws all land in the catch.
            modules.put(moduleClass, clazz.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
             ModuleNotAssembledException  exception = new ModuleNotAssembledException(moduleClass);
            // The platform module can't report its own absence through showToast, because that
            // would call getPlatformModule again and fail the same way, so it only logs.
            if(moduleClass.equals("com.lorrenix.bentley.PlatformModule")) {   //platform module 自身不存在时只记录日志
                Logger.error("ModuleServiceManager", exception.getMessage());
            } else {  //其它module不存在时，统一交给platform module处理
                // If the platform module is also absent, getPlatformModule throws its own
                // exception here, and that one propagates instead of this one.
                getPlatformModule().showToast(exception.getMessage());
            }
            throw exception;
        }
        return (T) modules.get(moduleClass);
    }

    /**
     * 获取一个 module
     */
    public static IPlatformModule getPlatformModule(){
        return getModule("com.lorrenix.bentley.PlatformModule");
    }

    public static ISeekModule getSeekModule() {
        return getModule("com.lorrenix.bentley.seek.SeekModule");
    }

    public static IMsgModule getMsgModule() {
        return getModule("com.lorrenix.bentley.msg.MsgModule");
    }

    public static IBrowserModule getBrowserModule() {
        return getModule("com.lorrenix.bentley.basicbiz.browser.BrowserModule");
    }

    public static IUpdateModule getUpdateModule() {
        return getModule("com.lorrenix.bentley.update.UpdateModule");
    }

    public static ISourceModule getSourceModule() {
        return getModule("com.lorrenix.bentley.source.SourceModule");
    }

    public static IPayModule getPayModule() {
        return getModule("com.lorrenix.bentley.pay.PayModule");
    }

    public static ITradeModule getTradeModule(){
        return getModule("com.lorrenix.bentley.trade.TradeModule");
    }

    public static IAuthModule getAuthModule() {
        return getModule("com.lorrenix.bentley.auth.AuthModule");
    }

    public static ILogisticsModule getLogisticsModule() {
        return getModule("com.lorrenix.bentley.logistics.LogisticsModule");
    }

    public static IDmsModule getDmsModule() {
        return getModule("com.lorrenix.bentley.dms.DmsModule");
    }
}
