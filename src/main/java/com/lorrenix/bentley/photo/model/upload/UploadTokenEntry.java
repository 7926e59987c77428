package com.lorrenix.bentley.photo.model.upload;

/** Upload token for the picture store. */
public class UploadTokenEntry {
    public String token;
}
