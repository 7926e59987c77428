/*
 * Holds one server environment as an immutable, serializable value and lists the fixed choices the
 * developer tool offers. Equality uses type and value only.
 */
package com.lorrenix.bentley.basic.service.network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A server environment: type (7 is a custom URL), value (the env word, or the custom URL) and
 * the name the developer tool shows.
 */
public class NetworkEnv implements Serializable {

    public static final int TYPE_RELEASE = 0;
    /**
     * ApiUrls reads value as a base URL for this type. The listed custom entry has an empty value,
     * so ApiUrls falls back to the release host for it.
     */
    public static final int TYPE_CUSTOM = 7;

    private final int type;
    private final String value;
    private final String desc;

    public NetworkEnv(int type, String value, String desc) {
        this.type = type;
        this.value = value;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Builds a new list on each call. ApiUrls takes index 0, the release entry, when nothing is
     * stored.
     */
    public static List<NetworkEnv> getDefaultEnvList() {
        List<NetworkEnv> list = new ArrayList<>();
        list.add(new NetworkEnv(TYPE_RELEASE, "", "线上环境"));
        list.add(new NetworkEnv(1, "pre", "预发环境"));
        list.add(new NetworkEnv(2, "stable", "stable环境"));
        list.add(new NetworkEnv(3, "black", "black环境"));
        list.add(new NetworkEnv(4, "allah", "allah环境"));
        list.add(new NetworkEnv(5, "hummer", "hummer环境"));
        list.add(new NetworkEnv(TYPE_CUSTOM, "", "自定义"));
        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NetworkEnv)) {
            return false;
        }
        NetworkEnv env = (NetworkEnv) o;
        // desc is left out, and String.valueOf lets a null value compare without a
        // NullPointerException.
        return type == env.type && String.valueOf(value).equals(String.valueOf(env.value));
    }

    @Override
    public int hashCode() {
        return type * 31 + String.valueOf(value).hashCode();
    }
}
