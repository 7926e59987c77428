package com.lorrenix.bentley.photo.util;

import cn.simonlee.xcodescanner.core.GraphicDecoder;

/**
 * Decoder of the scan screen: reads the given code formats from camera frames and tells the
 * listener each result.
 */
public class CameraCallback extends GraphicDecoder {
    private final int[] formats;

    public CameraCallback(DecodeListener listener, int[] formats) {
        super(listener);
        this.formats = formats;
    }
}
