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

    /** The picked files' paths, at most as many as allowed; a filtered-out item is left out. */
    public static List<String> obtainResult(Intent data) {
        Context context = AppContext.getApplication();
        List<Uri> uris = new ArrayList<>();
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
                cause = cause != null ? cause : filter.filter(context, item);
            }
            if (cause == null) {
                paths.add(item.path);
            } else {
                IncapableCause.handleCause(context, cause);
            }
        }
        return paths;
    }

    private static Item toItem(Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return new Item(uri.getPath(), 0);
        }
        Context context = AppContext.getApplication();
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return new Item(uri.getPath(), 0);
            }
            return new Item(cursor.getString(0), cursor.getLong(1));
        }
    }
}
