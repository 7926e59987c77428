package com.lorrenix.bentley.basic.service.network;

import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.util.StringUtils;

/**
 * Where the app's server is: the environment chosen in the developer tool (release unless one
 * was chosen) and, over it, the override that a run or a test sets to point every client at the
 * backend stand-in (setOverride("http://127.0.0.1:PORT/")). All Retrofit clients and the web
 * pages take their base URL from here.
 */
public class ApiUrls {

    private static final String KEY_ENV = "network_env";

    private static final String API_HOST = "https://app.autodealer.example/";
    private static final String WEB_HOST = "https://b.autodealer.example/";
    private static final String FAW_HOST = "https://faw.autodealer.example/";
    private static final String TMS_HOST = "https://tms.autodealer.example/";

    private static NetworkEnv currentEnv;

    private static String override;

    private static String uploadOverride;

    public static void setOverride(String url) {
        override = url == null || url.endsWith("/") ? url : url + "/";
    }

    public static String getOverride() {
        return override;
    }

    /**
     * Where pictures and videos are uploaded in place of Qiniu's own hosts; a run or a test sets
     * it to the backend stand-in (setUploadOverride("http://127.0.0.1:PORT/")). Null keeps Qiniu's.
     */
    public static void setUploadOverride(String url) {
        uploadOverride = url;
    }

    public static String getUploadOverride() {
        return uploadOverride;
    }

    public static NetworkEnv getCurrentEnv() {
        if (currentEnv == null) {
            resetEnvOverride();
        }
        return currentEnv;
    }

    /**
     * Keeps the choice for the next launches too.
     */
    public static void setEnv(NetworkEnv env) {
        currentEnv = env;
        LocalStorage.saveObject(env, KEY_ENV);
    }

    /**
     * Takes up the environment last chosen in the developer tool (release if none).
     */
    public static void resetEnvOverride() {
        Object env = LocalStorage.loadObject(KEY_ENV);
        currentEnv = env instanceof NetworkEnv ? (NetworkEnv) env : NetworkEnv.getDefaultEnvList().get(0);
    }

    /**
     * The env word that prefixes module paths ("pre" makes /landrover/ into /pre-landrover/);
     * "" for release and for a custom URL.
     */
    public static String getEnvSuffix() {
        NetworkEnv env = getCurrentEnv();
        return env.getType() == NetworkEnv.TYPE_CUSTOM ? "" : env.getValue();
    }

    private static String host(String releaseHost) {
        if (override != null) {
            return override;
        }
        NetworkEnv env = getCurrentEnv();
        if (env.getType() == NetworkEnv.TYPE_CUSTOM && StringUtils.isNotEmpty(env.getValue())) {
            return env.getValue().endsWith("/") ? env.getValue() : env.getValue() + "/";
        }
        return releaseHost;
    }

    private static String join(String base, String path) {
        if (path == null) {
            return base;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * The base URL of the app's server.
     */
    public static String getApiUrl() {
        return host(API_HOST);
    }

    public static String resolveApiUrl(String path) {
        return join(host(WEB_HOST), path);
    }

    public static String buildWebUrl(String path) {
        return join(host(WEB_HOST), path);
    }

    public static String buildUrl(String path) {
        return buildWebUrl(path);
    }

    public static String resolveFawUrl(String path) {
        return join(host(FAW_HOST), path);
    }

    public static String resolveTmsUrl(String path) {
        return join(host(TMS_HOST), path);
    }

    /**
     * The app id and key the signed client sends; the first commit holds neither.
     */
    public static String getAppId() {
        return "";
    }

    public static String getAppKey() {
        return "";
    }
}
