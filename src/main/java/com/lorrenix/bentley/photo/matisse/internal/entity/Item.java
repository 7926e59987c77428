package com.lorrenix.bentley.photo.matisse.internal.entity;

/** A picked media item: its file path and, for a video, its length in milliseconds. */
public class Item {
    public final String path;
    public final long duration;

    public Item(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }
}
