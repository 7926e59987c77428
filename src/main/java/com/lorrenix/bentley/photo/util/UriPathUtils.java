/*
 * Non-content URIs just return their path part. Content URIs are queried for the DATA column and
 * the first row's value is returned, or null when the resolver gives no cursor or no rows.
 */
package com.lorrenix.bentley.photo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Turns a picked content URI into the file path behind it. */
public class UriPathUtils {

    public static String getRealPath(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
