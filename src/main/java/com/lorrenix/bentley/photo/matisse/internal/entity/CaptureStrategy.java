package com.lorrenix.bentley.photo.matisse.internal.entity;

/** Where a camera shot is written: the FileProvider authority, public or app-private storage. */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
