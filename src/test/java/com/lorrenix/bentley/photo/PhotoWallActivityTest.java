/*
 * Tests PhotoWallActivity, which starts the gallery or camera for result and hands the pictures
 * back, against a stub backend. Each test builds the pictures it picks as small JPEG files in the
 * cache dir. The tests cover uploading several pictures and returning a web bridge callback
 * script, and uploading again to the secure host a picture whose stored address is on the public
 * host. They also cover recreation while the camera is open, an ID card crop through
 * PhotoCropActivity, and copying a picture from a document provider to a file.
 */
package com.lorrenix.bentley.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.db.UploadImageStore;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.photo.activity.PhotoCropActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PhotoWallActivityTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void picturesPickedForThePageAreUploadedAndGoBack() throws Exception {
        // The stub gives every upload the same reply, so both pictures come back with fileId f1.
        backend.put("v1/common/uploadImage.json", "{\"filePath\":\"https://127.0.0.1/f/1.jpg\",\"fileId\":\"f1\"}");
        // imgNum 2 lets the page pick two pictures.
        Intent intent = PhotoIntentFactory.getInstance().createIntent(RuntimeEnvironment.getApplication(), "uploadImage", "{\"imgNum\":2}");
        // The callback name attached here must reappear in the script the wall returns.
        WebBridgeHelper.putCallbackExtras(intent, "onImages");
        PhotoWallActivity activity = Robolectric.buildActivity(PhotoWallActivity.class, intent).setup().get();

        // the gallery is asked for pictures; two are picked
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", gallery.getType());
        Intent picked = new Intent();
        // Two pictures go into the clip data, as a multi-select gallery returns them.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture("a.jpg")));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture("b.jpg"))));
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked);
        // Uploads run asynchronously, so the test waits for both requests and a RESULT_OK before
        // asserting.
        Screens.until(() -> backend.requests("v1/common/uploadImage.json").size() == 2 && shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        assertEquals(2, backend.requests("v1/common/uploadImage.json").size());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String script = WebBridgeHelper.getCallbackCode(shadowOf(activity).getResultIntent());
        assertTrue(script, script.contains("onImages") && script.contains("\"fileId\":\"f1\""));
    }

    @Test
    public void aPictureUploadedBeforeToThePublicHostIsUploadedAgainForTheSecureOne() throws Exception {
        // The secure upload token takes the colon-separated form key, signature, policy, where the
        // policy is JSON in URL-safe Base64 with no line wrapping.
        String policy = Base64.encodeToString("{\"scope\":\"cars\",\"deadline\":2000000000}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        backend.put("v1/common/qiniuSecretAuthInfo.json", "{\"token\":\"ak:sign:" + policy + "\"}");
        File file = picture("d.jpg");
        // The store already maps this file's path hash to an address on the public host.
        UploadImageStore.getInstance().save(Md5Util.md5(file.getPath()), "https://img.photo-cdn.example/d.jpg");
        PhotoWallActivity activity = Robolectric.buildActivity(PhotoWallActivity.class,
                PhotoWallActivity.secureUploadIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(file)));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked);
        Screens.until(() -> shadowOf(activity).getResultIntent() != null);

        String url = PhotoWallActivity.pathsFrom(shadowOf(activity).getResultIntent()).get(0);
        // The returned address is on the secure host, so the stored public address was not reused.
        assertTrue(url, url.startsWith("https://secure.photo-cdn.example/"));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasBuiltAnewIsUploaded() throws Exception {
        // The token request fails; the test only needs to see that it was sent.
        backend.putError("v1/common/qiniuAuthInfo.json", "500", "系统繁忙");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screens.resetFileProvider();
        ActivityController<PhotoWallActivity> wall = Robolectric.buildActivity(PhotoWallActivity.class,
                PhotoWallActivity.captureIntent(RuntimeEnvironment.getApplication())).setup();
        // captureIntent makes the wall open the camera straight away.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(wall.get()).getNextStartedActivityForResult().intent.getAction());

        // the screen is built anew while the camera app is open; the photo comes back to the new one
        wall.recreate();
        // After the recreate, no second capture is started.
        assertEquals(null, shadowOf(wall.get()).getNextStartedActivityForResult());
        // The photo's result is delivered to the new instance under request code 61, with no data
        // intent.
        shadowOf(wall.get()).callOnActivityResult(61, Activity.RESULT_OK, null);
        // The token request shows that the photo went on toward upload after the recreate.
        Screens.await(backend, "v1/common/qiniuAuthInfo.json");
    }

    @Test
    public void aPictureForAnIdCardIsCroppedAndGoesBack() throws Exception {
        Screens.resetFileProvider();
        Intent intent = PhotoWallActivity.createIntent(RuntimeEnvironment.getApplication());
        // Asks for a crop at an 8:5 ratio with rotation allowed.
        intent.putExtra("is_crop", true);
        intent.putExtra("crop_scale", "8:5");
        intent.putExtra("need_rotate", true);
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, intent).setup().get();
        Intent gallery = shadowOf(wall).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(picture("c.jpg"))));
        shadowOf(wall).receiveResult(gallery, Activity.RESULT_OK, picked);

        // the picked picture goes to the crop screen, which shows it and saves the crop
        Intent crop = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals(PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        PhotoCropActivity cropper = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup().get();
        Screens.save(cropper, "photo_crop");
        assertEquals("裁切", ((TextView) cropper.findViewById(R.id.title)).getText().toString());
        cropper.findViewById(R.id.btn_rotate).performClick();
        // The crop is rotated once and then confirmed with right_txt.
        cropper.findViewById(R.id.right_txt).performClick();
        Screens.until(cropper::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        String cropped = shadowOf(cropper).getResultIntent().getStringExtra("local_path");
        // The saved crop must be a file with content.
        assertTrue(cropped, new File(cropped).length() > 0);
        // Handing the crop's result back to the wall makes the wall return the same local_path.
        shadowOf(wall).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertEquals(cropped, shadowOf(wall).getResultIntent().getStringExtra("local_path"));
    }

    @Test
    public void aPictureFromADocumentProviderComesBackAsAFile() throws Exception {
        // A media documents content URI, not a file URI; its stream is served from the JPEG
        // registered below.
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A12");
        File file = picture("e.jpg");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(document, new FileInputStream(file));
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class,
                PhotoWallActivity.singleImageIntent(RuntimeEnvironment.getApplication())).setup().get();
        Intent gallery = shadowOf(wall).getNextStartedActivityForResult().intent;
        // A single picture comes back as the result intent's data, not as clip data.
        shadowOf(wall).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(document));

        String path = PhotoWallActivity.pathsFrom(shadowOf(wall).getResultIntent()).get(0);
        // The same length as the source shows the content was copied in full to a local file.
        assertEquals(file.length(), new File(path).length());
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // try-with-resources closes the stream, so the file is complete before it is returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap compressed to JPEG at quality 90 gives a small but real image
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
