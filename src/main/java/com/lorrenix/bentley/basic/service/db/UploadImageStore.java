/*
 * Keeps a one-table SQLite record of uploaded images, found by an MD5 of the local path, through a
 * single lazily made helper bound to the application context. save appends a row, findByMd5Path
 * returns every matching row, and deleteAll empties the table.
 */
package com.lorrenix.bentley.basic.service.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrenix.bentley.basic.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The images uploaded before (database upload_image.db), so that the same file is not uploaded
 * twice.
 */
public class UploadImageStore extends SQLiteOpenHelper {

    private static UploadImageStore instance;

    private UploadImageStore() {
        super(AppContext.getApplication(), "upload_image.db", null, 1);
    }

    /**
     * synchronized, so concurrent first calls make only one helper over the same database file.
     */
    public static synchronized UploadImageStore getInstance() {
        if (instance == null) {
            instance = new UploadImageStore();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key and no unique constraint, so saving the same path twice leaves two
        // rows, and a lookup returns both.
        db.execSQL("CREATE TABLE upload_image (md5_path TEXT, server_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(String md5Path, String serverUrl) {
        ContentValues values = new ContentValues();
        values.put("md5_path", md5Path);
        values.put("server_url", serverUrl);
        getWritableDatabase().insert("upload_image", null, values);
    }

    public List<UploadImage> findByMd5Path(String md5Path) {
        List<UploadImage> list = new ArrayList<>();
        // try-with-resources closes the cursor; a path with no rows gives an empty list, never
        // null.
        try (Cursor cursor = getReadableDatabase().query("upload_image", new String[]{"md5_path", "server_url"},
                "md5_path = ?", new String[]{md5Path}, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(new UploadImage(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }

    public void deleteAll() {
        getWritableDatabase().delete("upload_image", null, null);
    }
}
