/*
 * Drives the seek publishing form under Robolectric against a stubbed backend. Each test registers
 * canned JSON for the endpoints the form calls, builds the activity from one of its factory
 * intents, and acts on its views. It then checks the JSON body the form posted and the next
 * activity it started. setUp gives AppContext the application and starts the stub before any
 * activity is built, and tearDown stops the stub so canned answers don't carry into the next test.
 */
package com.lorrenix.bentley.seek.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.pay.activity.CashierDeskActivity;
import com.lorrenix.bentley.seek.ui.home.MineSeekActivity;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SeekPublishActivityTest {
    /**
     * Normal seeks post here; the bid test reads its body from a separate v2 bid endpoint instead.
     */
    private static final String PUBLISH = "/v3/seekCar/publishSeekCar.json";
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
    public void aNormalSeekIsPostedWithTheDefaultCityAndAnOpenPrice() throws Exception {
        // The init answer supplies the default city, id 1201, that the normal seek must post
        // unchanged. Its label list is empty.
        backend.put("/v1/seekCar/initPublishSeekCar.json", "{\"cityId\":1201,\"cityName\":\"杭州\",\"provinceId\":12,\"provinceName\":\"浙江\",\"labelList\":[]}");
        backend.put("/v1/seekCarBid/getDepositByModel.json", "{\"deposit\":2000}");
        backend.put(PUBLISH, "{\"seekId\":901,\"modelId\":1203,\"modelName\":\"宝马3系 2020款 320Li\",\"shareInfo\":{}}");
        // The model picker hands over the model; the colours come from the source module's colour page.
        SeekDetail model = new SeekDetail();
        model.brandId = 12;
        model.seriesId = 66;
        model.modelId = 1203;
        model.carInfo = "宝马3系 2020款 320Li";
        model.outerColorName = "白色";
        model.innerColorName = "黑色";
        SeekPublishActivity activity = Robolectric.buildActivity(SeekPublishActivity.class,
                SeekPublishActivity.createIntentForModel(RuntimeEnvironment.getApplication(), model)).setup().get();
        // Gives the init and deposit answers time to arrive, so the form already holds the default
        // city when the remark is typed and the form is submitted.
        Screens.settle(500);

        ((EditText) activity.findViewById(R.id.edit_remark)).setText("要现车");
        // The screenshot is taken after the remark is set, so it shows the filled form.
        Screens.save(activity, "seek_publish");
        activity.findViewById(R.id.btn_submit).performClick();
        // Waits up to 1000 ms for the activity the submit starts. The publish body is read only
        // after this wait, once the request has reached the stub.
        Intent result = Screens.waitForNext(activity, 1000);

        String sent = backend.requests(PUBLISH).get(0);
        // The test sets only the model, the colours and the remark. The city comes from the init
        // answer, and areaId "2", validDays 3 and wishPrice "电议" are what the form sends when the
        // user picks nothing else. The checks use contains on the raw body, so key order and extra
        // fields don't matter, and the message argument prints the whole body on failure.
        assertTrue(sent, sent.contains("\"modelId\":1203") && sent.contains("\"cityId\":1201") && sent.contains("\"areaId\":\"2\"") && sent.contains("\"validDays\":3")
                && sent.contains("\"wishPrice\":\"电议\"") && sent.contains("\"remark\":\"要现车\"") && sent.contains("\"outerColorName\":\"白色\""));
        assertEquals(PublishResultActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void aBidSeekNeedsAWishPriceAndHandsItsDepositToPay() throws Exception {
        backend.put("/v1/seekCar/initPublishSeekCar.json", "{\"cityId\":1201,\"cityName\":\"杭州\",\"provinceId\":12,\"provinceName\":\"浙江\",\"labelList\":[]}");
        backend.put("/v1/seekCarBid/getDepositByModel.json", "{\"deposit\":2000}");
        backend.put("/v2/seekCarBid/publishSeekCarBid.json", "{\"payPlatformResult\":{\"payId\":\"P901\",\"orderAmount\":2000}}");
        SeekDetail model = new SeekDetail();
        // seekType 2 makes this a bid seek. Submitting it posts to the v2 bid endpoint and needs a
        // wish price.
        model.seekType = 2;
        model.modelId = 1203;
        model.carInfo = "宝马3系 2020款 320Li";
        model.outerColorName = "白色";
        model.innerColorName = "黑色";
        SeekPublishActivity activity = Robolectric.buildActivity(SeekPublishActivity.class,
                SeekPublishActivity.createIntentForModel(RuntimeEnvironment.getApplication(), model)).setup().get();
        Screens.settle(500);

        // The first submit, with the wish price empty, stops at the toast and posts nothing. That
        // is why get(0) below holds the second submit's request.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入期望成交价", Screens.toast());
        ((EditText) activity.findViewById(R.id.edit_adjustVal)).setText("28.5");
        View quotation = activity.findViewById(R.id.view_quotation);
        // Scrolls the quotation block into view so the saved screenshot includes the typed price.
        quotation.requestRectangleOnScreen(new Rect(0, 0, quotation.getWidth(), quotation.getHeight()), true);
        Screens.save(activity, "seek_publish_bid");
        activity.findViewById(R.id.btn_submit).performClick();
        Intent pay = Screens.waitForNext(activity, 1000);
        String sent = backend.requests("/v2/seekCarBid/publishSeekCarBid.json").get(0);
        // The deposit of 2000 comes from the getDepositByModel answer and is carried into the
        // publish body.
        assertTrue(sent, sent.contains("\"wishPrice\":\"28.5\"") && sent.contains("\"deposit\":2000"));
        // The publish answer carries a pay result, so the form opens the cashier instead of the
        // result page.
        assertEquals(CashierDeskActivity.class.getName(), pay.getComponent().getClassName());

        // The cashier reports the deposit paid: my seeks open and the form closes.
        SelectionItem paid = new SelectionItem();
        paid.selectedId = "1";
        // The form listens on the RxBus. A SelectionItem with selectedId "1" is taken as the
        // deposit being paid.
        RxBus.getInstance().post(paid);
        Intent mine = Screens.waitForNext(activity, 1000);
        assertEquals(MineSeekActivity.class.getName(), mine.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theModelsGuidePriceInTenThousandsIsShown() throws Exception {
        backend.put("/v1/seekCar/initPublishSeekCar.json", "{\"cityId\":1201,\"cityName\":\"杭州\",\"provinceId\":12,\"provinceName\":\"浙江\",\"labelList\":[]}");
        backend.put("/v1/seekCarBid/getDepositByModel.json", "{\"deposit\":2000}");
        SeekDetail model = new SeekDetail();
        model.modelId = 1203;
        model.carInfo = "宝马3系 2020款 320Li";
        // guidePrice already carries its unit, and the check below only needs the label to end
        // with it, whatever text comes before.
        model.guidePrice = "31.39万";
        SeekPublishActivity activity = Robolectric.buildActivity(SeekPublishActivity.class,
                SeekPublishActivity.createIntentForModel(RuntimeEnvironment.getApplication(), model)).setup().get();
        // Polls until the guide price label turns visible, because it stays hidden until the form
        // fills it.
        Screens.until(() -> activity.findViewById(R.id.tv_guide_price).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.tv_guide_price)).getText().toString().endsWith("31.39万"));
    }

    @Test
    public void backBeforeTheSeekHasLoadedOnlyAsksToLeave() throws Exception {
        // The details request fails with code 500 and a message, so the form never gets a loaded
        // seek.
        backend.putError("/v4/seekCarBid/seekCarDetails.json", "500", "系统繁忙");
        SeekPublishActivity activity = Robolectric.buildActivity(SeekPublishActivity.class,
                SeekPublishActivity.createIntentForSeek(RuntimeEnvironment.getApplication(), 901L, 2)).setup().get();
        // Waits for the failing details call to arrive, then lets its error handling settle before
        // back runs.
        Screens.await(backend, "/v4/seekCarBid/seekCarDetails.json");
        Screens.settle(200);
        // What back runs on a screen that is not the last one open.
        activity.interceptBack();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's confirm handler run so that finishing has begun before the check.
        Screens.settle(100);
        assertTrue(activity.isFinishing());
    }
}
