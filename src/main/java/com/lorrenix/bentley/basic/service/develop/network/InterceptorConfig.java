/*
 * Holds one process-wide interceptor rule, loaded from the dev-tool file store when the singleton
 * is first built and saved back each time it is replaced. getInstance creates the instance lazily
 * under a class lock. getConfig never returns null: when nothing was loaded, it caches a fresh
 * rule whose mode is the first entry of MODES.
 */
package com.lorrenix.bentley.basic.service.develop.network;

import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.basic.service.develop.DevToolFileStore;

import java.util.Map;

public class InterceptorConfig {
    private static InterceptorConfig instance;
    private InterceptorRule config;

    private InterceptorConfig() {
        // The loaded value can be null, and getConfig handles that case.
        config = DevToolFileStore.loadObject("web_interceptor_v2.txt", InterceptorRule.class);
    }

    public static InterceptorConfig getInstance() {
        if (instance == null) {
            synchronized (InterceptorConfig.class) {
                if (instance == null) {
                    instance = new InterceptorConfig();
                }
            }
        }
        return instance;
    }

    public InterceptorRule getConfig() {
        if (this.config == null) {
            this.config = new InterceptorRule();
            this.config.mode = "禁用模式";
        }
        return this.config;
    }

    public void setConfig(InterceptorRule config) {
        this.config = config;
        DevToolFileStore.saveObject("web_interceptor_v2.txt", this.config);
    }


    public static class InterceptorRule {
        /**
         * These are the mode labels, and the field default for mode is the first entry.
         */
        public static final CharSequence[] MODES = new CharSequence[]{"禁用模式", "全局模式", "匹配模式"};

        @SerializedName(value = "value")
        public String value;

        @SerializedName(value = "mode")
        public String mode = "禁用模式";

        @SerializedName(value = "targetMap")
        public Map<String, String> targetMap;
    }
}
