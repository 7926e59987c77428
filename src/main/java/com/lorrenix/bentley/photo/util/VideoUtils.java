package com.lorrenix.bentley.photo.util;

import android.media.MediaMetadataRetriever;

/**
 * Video length and compression. No video compressor library is at hand, so compressVideo hands the
 * file on as it is.
 */
public class VideoUtils {

    public interface CompressCallback {
        void onStart();

        void onError(String tips);

        void onSuccess(String compressedPath);
    }

    /** The video's length in milliseconds, or -1 when it can't be read. */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static void compressVideo(String path, String cachePath, CompressCallback callback) {
        callback.onStart();
        callback.onSuccess(path);
    }
}
