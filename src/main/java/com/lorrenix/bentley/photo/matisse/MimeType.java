/*
 * Each constant carries its mime type string, and the set helpers give the image, video or full
 * selection passed to Matisse.choose.
 */
package com.lorrenix.bentley.photo.matisse;

import java.util.EnumSet;
import java.util.Set;

/** The kinds of media that the gallery offers. */
public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), MP4("video/mp4");

    final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4);
    }

    public static Set<MimeType> ofAll() {
        // allOf covers all four constants: JPEG, PNG, GIF and MP4.
        return EnumSet.allOf(MimeType.class);
    }
}
