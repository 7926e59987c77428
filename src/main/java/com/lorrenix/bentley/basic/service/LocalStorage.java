/*
 * Keeps simple values and serialized objects in one private preferences file opened from the
 * application context. Every method reopens it through prefs(), so the application must be set
 * before any call. Writes go through apply(), and objects are stored as Base64 text of Java
 * serialization.
 */
package com.lorrenix.bentley.basic.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrenix.bentley.basic.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The app's settings (SharedPreferences) and the objects it keeps between launches (serialized
 * into the same preferences).
 */
public class LocalStorage {

    private static final String NAME = "bentley_prefs";

    /**
     * Fetched on each call rather than cached; this needs AppContext.getApplication() to be
     * non-null.
     */
    private static SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Boolean, Integer, Long and String values go in under their own kind, any other as text.
     */
    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else {
            // Other types are stored as their text and must be read with getString, e.g. 1.5f
            // becomes "1.5"; a null value goes to putString(key, null), which SharedPreferences
            // treats as removing the key.
            putString(key, value == null ? null : String.valueOf(value));
        }
    }

    public static List<String> getStringList(String key, List<String> defValue) {
        String json = getString(key, null);
        if (json == null) {
            return defValue;
        }
        // Parsed with Gson into an ArrayList; the default is returned only when nothing is stored
        // under the key.
        return new Gson().fromJson(json, new TypeToken<java.util.ArrayList<String>>() {
        }.getType());
    }

    public static void putStringList(String key, List<String> value) {
        putString(key, new Gson().toJson(value));
    }

    public static void removePreference(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * null removes what was kept under the key.
     */
    public static void saveObject(Object object, String key) {
        // A null object clears the key so loadObject then returns null.
        if (object == null) {
            removePreference(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The object graph must be Serializable; otherwise writeObject throws and the catch
            // below leaves the earlier value in place.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * null when nothing is kept under the key or it can't be read back.
     */
    public static Serializable loadObject(String key) {
        String text = getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Decodes with the same NO_WRAP flag used when saving.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Serializable object = (Serializable) in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
