/*
 * Checks the publish screen opened through buildPublishIntent with a freshly picked car.
 * Publishing without a quote is refused. With a valid period, a cut amount and an uploaded photo,
 * the save request carries the computed price, the period, the colours and the photo's URL. A
 * second test checks that changing the listing's status keeps the chosen period and the typed cut.
 * The setup stubs the area rule and the save response as in the older screen's test.
 */
package com.lorrenix.bentley.source.activity.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.photo.view.ChoosePicImageView;
import com.lorrenix.bentley.source.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SourcePublishActivityTest {

    private static final String SAVE = "v5/car/save.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        backend.put("v1/car/getAreaShowRule.json", 3);
        backend.put(SAVE, "{}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The publish screen with a domestic car just picked in the model picker, with its colours and emission standard. */
    public static Activity open() throws Exception {
        CarSku car = new CarSku();
        car.brandId = 3L;
        car.seriesId = 30L;
        car.modelId = 300L;
        car.modelName = "X5 xDrive40";
        car.standardId = 1;
        car.carTypeId = 1;
        car.wanPrice = "70万";
        // Colour ids of -1 with names, as the picker leaves them. The names are what the form
        // posts.
        car.innerColorId = -1;
        car.innerColorName = "黑";
        car.outerColorId = -1;
        car.outerColorName = "白";
        car.benchMark = 6;
        Activity activity = Robolectric.buildActivity(SourcePublishActivity.class,
                SourcePublishActivity.buildPublishIntent(RuntimeEnvironment.getApplication(), car)).setup().get();
        // Lets startup work finish so the form is filled before the test clicks.
        Screens.settle(800);
        return activity;
    }

    @Test
    public void publishPostsTheFormAndAMissingPriceIsRefused() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.valid_date_layout).performClick();
        // Picks the third valid-period option, which is sent as 15天.
        Screens.pick(2);
        activity.findViewById(R.id.btn_publish).performClick();
        Screens.settle(300);
        assertEquals("请输入报价", Screens.toast());
        assertTrue(backend.requests(SAVE).isEmpty());

        // The form opens on 金额调价 with 优惠金额 ticked, so a typed amount is taken off the 70万 guide price.
        ((EditText) activity.findViewById(R.id.edit_adjustVal)).setText("2");

        // A picture picked from the gallery goes to the upload host (the stand-in) with the token.
        String policy = Base64.encodeToString("{\"scope\":\"cars\",\"deadline\":2000000000}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // The upload token is expected verbatim in the upload request, so it is built once and
        // reused in the assertion below.
        backend.put("v1/common/qiniuAuthInfo.json", "{\"token\":\"ak:sign:" + policy + "\"}");
        String photo = RuntimeEnvironment.getApplication().getCacheDir() + "/front.jpg";
        // Writes a five-byte file, which is why the upload request must report "file":5.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        RecyclerView pics = activity.findViewById(R.id.recycler_pic);
        // Runs pending main-thread work so the picture list has laid out its first cell before
        // getChildAt(0) is used.
        shadowOf(Looper.getMainLooper()).idle();
        pics.getChildAt(0).findViewById(R.id.view_example).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Returns the gallery result as a one-path "path" list, the way a picker result would
        // arrive.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("path", new ArrayList<>(Collections.singletonList(photo))));
        shadowOf(Looper.getMainLooper()).idle();
        ChoosePicImageView pic = pics.getChildAt(0).findViewById(R.id.choose_pic_item);
        // The upload runs off the main thread. This waits up to 100 × 50 ms, about 5 s, for
        // uploadedUrl, idling the main looper each time so callbacks run.
        for (int i = 0; i < 100 && pic.getImageItem().uploadedUrl == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first request to the root path is the photo upload.
        String upload = backend.requests("/").get(0);
        assertTrue(upload, upload.contains("\"token\":\"ak:sign:" + policy + "\"") && upload.contains("\"file\":5"));
        // Pulls the generated key out of the upload request. The saved imgUrl must end with that
        // key.
        String key = upload.replaceAll(".*\"key\":\"([^\"]+)\".*", "$1");

        Screens.save(activity, "source_publish");
        activity.findViewById(R.id.btn_publish).performClick();
        Screens.await(backend, SAVE);
        Screens.until(() -> "发布成功".equals(Screens.toast()));
        String sent = backend.requests(SAVE).get(0);
        // A cut of 2 from the 70万 guide gives 68万, sent as "680000" alongside way 3 and value "2".
        // The outer colour 白 goes out as facadeStr.
        assertTrue(sent, sent.contains("\"modelId\":300") && sent.contains("\"price\":\"680000\"") && sent.contains("\"priceAdjustWay\":3,\"priceAdjustVal\":\"2\"")
                && sent.contains("\"validTime\":\"15天\"") && sent.contains("\"facadeStr\":\"白\"")
                && sent.contains("\"imgUrl\":\"https://img.photo-cdn.example/" + key + "\""));
        assertEquals("发布成功", Screens.toast());
    }

    @Test
    public void aStatusChangeKeepsTheValidDateAndTheQuoteAsTyped() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.valid_date_layout).performClick();
        Screens.pick(2);
        ((EditText) activity.findViewById(R.id.edit_adjustVal)).setText("2");
        activity.findViewById(R.id.type_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(100);
        Screens.pick(1);

        activity.findViewById(R.id.btn_publish).performClick();
        Screens.await(backend, SAVE);
        String sent = backend.requests(SAVE).get(0);
        assertTrue(sent, sent.contains("\"type\":2") && sent.contains("\"validTime\":\"15天\"")
                && sent.contains("\"price\":\"680000\"") && sent.contains("\"priceAdjustWay\":3,\"priceAdjustVal\":\"2\""));
    }
}
