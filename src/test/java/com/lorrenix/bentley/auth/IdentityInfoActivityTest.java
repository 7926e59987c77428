/*
 * Walks the real-name form with the person-auth lookup stubbed to status 0. The form is filled
 * with a name and an ID-card picture and submitted without an ID number, which must give the
 * validation toast. It is then submitted with an ID number. The card picture is a local cache path
 * whose server URL is stored in UploadImageStore beforehand, keyed by the MD5 of that path. The
 * submitted imageUrl must therefore be the server URL. A snapshot of the form is saved, and after
 * the submit the next screen must be AuthInfoActivity.
 */
package com.lorrenix.bentley.auth;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.AuthInfoActivity;
import com.lorrenix.bentley.auth.activity.IdentityInfoActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.db.UploadImageStore;
import com.lorrenix.bentley.photo.model.ImageItem;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make Robolectric really draw views, so the snapshot saved below has content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class IdentityInfoActivityTest {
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
    public void theRealNameFormIsSubmittedOnceTheIdNumberIsGiven() throws Exception {
        backend.put("v1/auth/queryPersonAuth.json", "{\"status\":0}");
        IdentityInfoActivity activity = Robolectric.buildActivity(IdentityInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IdentityInfoActivity.class)).setup().get();
        // Gives the start-up lookup 800 ms so the snapshot shows the loaded form.
        Screens.settle(800);
        Screens.save(activity, "identity_info");

        ((EditText) activity.findViewById(R.id.et_name)).setText("张伟");
        // The card picture is a file on the device that was uploaded before.
        ImageItem card = new ImageItem();
        card.url = RuntimeEnvironment.getApplication().getCacheDir() + "/card.jpg";
        // The key is Md5Util.md5 of the local path; the assertion below expects this stored server
        // URL, not the path, in the request.
        UploadImageStore.getInstance().save(Md5Util.md5(card.url), "http://127.0.0.1/img/card.jpg");
        ((ChoosePicImageView) activity.findViewById(R.id.cp_iv_card)).setImage(card);
        activity.findViewById(R.id.btn_submit).performClick();
        // Name and card are set but the ID number is empty, so the toast asks for the ID number.
        assertEquals("请输入身份证号码", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_num)).setText("310101199001011234");
        activity.findViewById(R.id.btn_submit).performClick();
        Screens.await(backend, "v1/auth/submitAuthInfo.json");
        // The next screen opens only after the reply, so the test waits for a started activity as
        // well as for the request.
        Screens.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String sent = backend.requests("v1/auth/submitAuthInfo.json").get(0);
        assertTrue(sent, sent.contains("\"name\":\"张伟\"") && sent.contains("\"idNumber\":\"310101199001011234\"")
                && sent.contains("\"imageUrl\":\"http://127.0.0.1/img/card.jpg\""));
        // getNextStartedActivity takes the intent that peekNextStartedActivity above only looked
        // at.
        assertEquals(AuthInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
