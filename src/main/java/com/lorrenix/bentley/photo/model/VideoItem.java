package com.lorrenix.bentley.photo.model;

import java.io.Serializable;

/**
 * The video of a video field: url and localPath the file on the device, serverUrl once uploaded.
 */
public class VideoItem implements Serializable {
    public String path;
    public String url;
    public String localPath;
    public String serverUrl;

    public void reset() {
        path = null;
        url = null;
        localPath = null;
        serverUrl = null;
    }
}
