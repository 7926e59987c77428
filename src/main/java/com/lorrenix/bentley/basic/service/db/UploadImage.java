package com.lorrenix.bentley.basic.service.db;

/**
 * An image already uploaded: the MD5 of its local path and the URL the server gave it.
 */
public class UploadImage {

    private final String md5Path;
    private final String serverUrl;

    public UploadImage(String md5Path, String serverUrl) {
        this.md5Path = md5Path;
        this.serverUrl = serverUrl;
    }

    public String getMd5Path() {
        return md5Path;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
