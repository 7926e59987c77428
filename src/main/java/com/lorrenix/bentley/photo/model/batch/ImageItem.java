package com.lorrenix.bentley.photo.model.batch;

/** A video picked for the field whose tag is name, posted on RxBus; value is its path. */
public class ImageItem {
    public String name;
    public String value;
}
