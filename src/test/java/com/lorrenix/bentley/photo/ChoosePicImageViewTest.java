/*
 * Tests the picture field on the identity screen. Tapping its example opens the photo wall, and
 * the picked picture comes back as an ImageBatch posted on RxBus with the field's tag as title. If
 * no upload address is stored for the picture and the upload token request fails, the field shows
 * its error view. If the MD5 of the path is found in UploadImageStore, the field takes that
 * address at once and opens the image viewer with it. A preview-only field hides the pick control
 * and takes a tap with no picture.
 */
package com.lorrenix.bentley.photo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.IdentityInfoActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.db.UploadImageStore;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.model.batch.ImageBatch;
import com.lorrenix.bentley.photo.view.ChoosePicImageView;
import com.lorrenix.bentley.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChoosePicImageViewTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aPickedPictureFillsTheFieldOnceItHasAnAddress() throws Exception {
        // The token endpoint fails with a 500, so no upload can succeed in this test.
        backend.put("v1/auth/queryPersonAuth.json", "{\"status\":0}");
        backend.putError("v1/common/qiniuAuthInfo.json", "500", "系统繁忙");
        IdentityInfoActivity activity = Robolectric.buildActivity(IdentityInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IdentityInfoActivity.class)).setup().get();
        // Gives the screen's start-up requests time to run before the field is used.
        Screens.settle(500);
        ChoosePicImageView card = activity.findViewById(R.id.cp_iv_card);

        card.findViewById(R.id.view_example).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoWallActivity.class.getName(), picker.getComponent().getClassName());

        // The gallery answers with the picked file; no upload token comes back.
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/card.jpg";
        ImageBatch batch = new ImageBatch();
        // The batch carries the tag the field put on the picker intent, as the gallery would
        // return it.
        batch.title = picker.getStringExtra("tag");
        batch.images = new ArrayList<>(Collections.singletonList(path));
        RxBus.getInstance().post(batch);
        Screens.await(backend, "v1/common/qiniuAuthInfo.json");
        Screens.until(() -> card.findViewById(R.id.view_error).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, card.findViewById(R.id.view_error).getVisibility());
        // After the failed token request the item has no uploaded address.
        assertEquals(null, card.getImageItem().uploadedUrl);

        // The same picture, uploaded before, is taken from the upload store.
        UploadImageStore.getInstance().save(Md5Util.md5(path), "http://127.0.0.1/img/card.jpg");
        RxBus.getInstance().post(batch);
        // This is asserted straight after posting, with no wait, so the stored address is taken
        // without any network call.
        assertEquals("http://127.0.0.1/img/card.jpg", card.getImageItem().uploadedUrl);
        card.findViewById(R.id.view_main).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://127.0.0.1/img/card.jpg", viewer.getStringExtra(ImageViewerActivity.EXTRA_IMAGE_URL));
    }

    @Test
    public void aPreviewOnlyFieldWithNoPictureOffersNoPickAndBearsATap() {
        // A bare field in a plain activity, not inside the identity screen.
        ChoosePicImageView view = new ChoosePicImageView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setJustPreview(true);
        assertEquals(View.GONE, view.findViewById(R.id.view_example).getVisibility());
        // With no picture, tapping the main area must not throw, and the item stays without an
        // address.
        view.findViewById(R.id.view_main).performClick();
        assertEquals(null, view.getImageItem().uploadedUrl);
    }
}
