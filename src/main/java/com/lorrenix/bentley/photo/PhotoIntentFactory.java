/*
 * Turns a request type plus an optional JSON parameter string into an Intent for one of the photo
 * screens, served through the IntentProvider interface from a lazily created shared instance.
 * createIntent first branches on whether parameters is empty. Empty parameters allow only the scan
 * and camera types, while non-empty ones are parsed as JSON and matched against the viewer and
 * upload types. Any unmatched type, malformed JSON or missing key ends in a null return.
 */
package com.lorrenix.bentley.photo;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.activity.ScanActivity;
import com.lorrenix.bentley.rpc.IntentProvider;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoIntentFactory implements IntentProvider {
    private static PhotoIntentFactory instance;

    public static PhotoIntentFactory getInstance() {
        // The outer test skips locking once the instance exists; the inner test, under the class
        // lock, keeps two racing threads from both constructing it.
        if (null == instance) {
            synchronized (PhotoIntentFactory.class) {
                if (null == instance) {
                    instance = new PhotoIntentFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Intent createIntent(Context context, String type, String parameters) {
        if (StringUtils.isEmpty(parameters)) {
            // Types are only matched inside their own branch, so for example scanQRCode with
            // non-empty parameters falls through to null.
            switch (type) {
                case "scanQRCode":
                    return new Intent(context, ScanActivity.class);
                case "takePhotoWithCamera":
                    return PhotoWallActivity.captureIntent(context);
            }
        } else {
            try {
                final JSONObject json = new JSONObject(parameters);
                switch (type) {
                    case "openPhotoView":
                        String current = json.getString("current");
                        JSONArray jsonUrls = json.getJSONArray("urls");
                        ArrayList<String> urls = new ArrayList<>();
                        int currentPosition = 0;
                        // currentPosition keeps the last index whose URL equals current, or 0 when
                        // none does; for urls [a, b, a] and current a it ends at 2.
                        for (int i = 0; i < jsonUrls.length(); i++) {
                            String url = jsonUrls.getString(i);
                            urls.add(url);
                            if (current.equals(url)) {
                                currentPosition = i;
                            }
                        }
                        return new Intent(context, ImageViewerActivity.class)
                                .putExtra(ImageViewerActivity.extraUrlsList, urls)
                                .putExtra(ImageViewerActivity.extraCurIndex, currentPosition);
                    case "commonUploadImg":
                        return PhotoWallActivity.uploadImageIntent(context, json.getInt("imgNum"));
                    case "secureUploadImg":
                        return PhotoWallActivity.secureUploadIntent(context, json.getInt("imgNum"));
                    case "uploadImage":
                        return PhotoWallActivity.secureLoanIntent(context, json.getInt("imgNum"));
                    case "uploadVideo":
                        return PhotoWallActivity.videoUploadIntent(context, json.getInt("time_limit"));
                }
            } catch (JSONException e) {
                // A missing key or malformed JSON throws into this handler; after the stack trace
                // is printed the method returns null.
                e.printStackTrace();
            }
        }
        return null;
    }
}
