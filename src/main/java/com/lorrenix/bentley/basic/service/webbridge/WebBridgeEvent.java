/*
 * Holds one web bridge call as read-only fields: the module chosen for it, the method name, its
 * raw parameter string and the script callback name, plus a timestamp handed to the superclass.
 */
package com.lorrenix.bentley.basic.service.webbridge;

import com.lorrenix.bentley.entry.events.Timestamp;

/**
 * webBridge事件
 */
public class WebBridgeEvent extends Timestamp {
    /**
     * 对应module
     */
    private String mModule;
    /**
     * method
     */
    private String mMethod;
    /**
     * method param
     */
    private String mParam;
    /**
     * callback
     */
    private String mMethodCallback;


    /**
     * Arguments keep the order timestamp, module, method, param, callback; method and param are
     * both strings, so swapping them still compiles.
     */
    public WebBridgeEvent(long timestamp, String module, String mMethod, String mParam, String methodCallback) {
        super(timestamp);
        this.mModule = module;
        this.mMethod = mMethod;
        this.mParam = mParam;
        this.mMethodCallback = methodCallback;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getParam() {
        return mParam;
    }

    public String getModule() {
        return mModule;
    }

    public String getMethodCallback() {
        return mMethodCallback;
    }

    @Override
    public String toString() {
        // The timestamp given to the superclass is left out of this text.
        return "WebBridgeEvent{" +
                "mModule='" + mModule + '\'' +
                ", mMethod='" + mMethod + '\'' +
                ", mParam='" + mParam + '\'' +
                ", mMethodCallback='" + mMethodCallback + '\'' +
                '}';
    }
}
