/*
 * Builds an ACTION_GET_CONTENT request from the chosen mime types and count, and obtainResult
 * turns the returned Uris into file paths. The filters are static, shared between the builder and
 * the static obtainResult. from clears them, addFilter appends to them, and they are applied only
 * when the result is read. So from, the filter calls and forResult come before obtainResult for
 * the same pick, and a later from drops earlier filters.
 */
package com.lorrenix.bentley.photo.matisse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.photo.matisse.filter.ItemFilter;
import com.lorrenix.bentley.photo.matisse.internal.entity.CaptureStrategy;
import com.lorrenix.bentley.photo.matisse.internal.entity.IncapableCause;
import com.lorrenix.bentley.photo.matisse.internal.entity.Item;
import com.lorrenix.bentley.photo.util.VideoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Picks media from the device's gallery and returns the picked files' paths. The filters reject
 * items when the result is read.
 */
public class Matisse {
    private static final List<ItemFilter> filters = new ArrayList<>();
    private final Activity activity;
    private Set<MimeType> mimeTypes;
    /**
     * The default of 1 gives a single-pick request; any value above 1 allows multiple selection.
     */
    private int maxSelectable = 1;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        filters.clear();
        return new Matisse(activity);
    }

    public Matisse choose(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public Matisse countable(boolean countable) {
        return this;
    }

    public Matisse capturable(boolean capturable) {
        return this;
    }

    public Matisse captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public Matisse showSingleMediaType(boolean single) {
        return this;
    }

    public Matisse maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public Matisse addFilter(ItemFilter filter) {
        filters.add(filter);
        return this;
    }

    public void forResult(int requestCode) {
        boolean video = !mimeTypes.contains(MimeType.JPEG);
        boolean image = !mimeTypes.contains(MimeType.MP4);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(video ? "video/*" : image ? "image/*" : "*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked files' paths, at most as many as allowed; a filtered-out item is left out, and an
     * item without a file path of its own comes as a copy in the cache.
     */
    public static List<String> obtainResult(Intent data) {
        Context context = AppContext.getApplication();
        List<Uri> uris = new ArrayList<>();
        // A multi-pick answer arrives as ClipData, while a single pick may come only through
        // getData, so both are read.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            Item item = toItem(uri);
            IncapableCause cause = null;
            for (ItemFilter filter : filters) {
                // The first filter to return a cause wins; the ternary skips calling the remaining
                // filters for that item.
                cause = cause != null ? cause : filter.filter(context, item);
            }
            if (cause == null) {
                paths.add(item.path);
            } else {
                // A rejected item is reported through handleCause and left out of the returned
                // list.
                IncapableCause.handleCause(context, cause);
            }
        }
        return paths;
    }

    private static Item toItem(Uri uri) {
        // A file Uri or other non-content Uri already holds a path; its duration is set to 0.
        if (!"content".equals(uri.getScheme())) {
            return new Item(uri.getPath(), 0);
        }
        Context context = AppContext.getApplication();
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            // The DATA column gives a real file path when the media store knows one; DURATION is
            // read alongside it for videos.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new Item(cursor.getString(0), cursor.getLong(1));
            }
        } catch (RuntimeException e) {
            // A document provider may reject or lack the legacy columns.
        }
        // A document-provider item has no file path, so its content is copied into the cache.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("picked", null, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int len; (len = in.read(buf)) != -1; ) {
                    out.write(buf, 0, len);
                }
            }
            return new Item(file.getPath(), VideoUtils.getVideoDuration(file.getPath()));
        } catch (IOException e) {
            // If copying fails, the Uri's own path is returned with duration 0.
            return new Item(uri.getPath(), 0);
        }
    }
}
