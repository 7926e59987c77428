package com.lorrenix.bentley.auth.data.request;

import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

/**
 * The liveness face images in the order they were taken (type 5 advanced, 10 framework agreement).
 */
public class ImageUploadRequest extends DeviceParams {

    public int type;

    public boolean proxy;

    public List<ImageItem> images;

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    public static class ImageItem {
        public int index;

        public String image;

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
