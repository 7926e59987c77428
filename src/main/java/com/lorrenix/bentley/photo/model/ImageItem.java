package com.lorrenix.bentley.photo.model;

import java.io.Serializable;

/**
 * One picture of a picture field: url is what is shown (a local path or a network URL), uploadedUrl
 * the uploaded URL that the forms send.
 */
public class ImageItem implements Serializable {
    public String url;
    public String uploadedUrl;
    public boolean checked;

    public boolean isRemote() {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public void reset() {
        url = null;
        uploadedUrl = null;
        checked = false;
    }
}
