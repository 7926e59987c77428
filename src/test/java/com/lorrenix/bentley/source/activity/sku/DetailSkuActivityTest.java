/*
 * Drives the car detail screen for sku 31 against a BackendStub. It covers loading the detail and
 * recording a call made from the phone dialog. It covers freight quotes to a saved city and to a
 * newly picked one. It also covers the quick-buy and deposit-order buttons and the config and
 * picture pages opened from the detail. setUp puts a logged-in user with session "s-1" into
 * SessionHolder and tearDown clears it; the deposit test edits that same user object. The open
 * helper serves a detail body and waits until the list has rows, and every later lookup of a row
 * by its text depends on that.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.SourceLocationHelper;
import com.lorrenix.bentley.source.dialog.ComplaintDialog;
import com.lorrenix.bentley.trade.activity.normal.EnsureOrderCreate2Activity;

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

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class DetailSkuActivityTest {

    /**
     * Paths used by more than one step; paths needed once are written inline.
     */
    private static final String DETAIL = "ves4/detail/getDetail.json";
    private static final String CALL = "v1/consult/saveConsultRecord.json";
    private static final String FREIGHT = "v1/tms/cityAndTransportInfo.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        // A fresh user per test, so changes one test makes through SessionHolder.getUser() do not
        // reach the next.
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Clears the shared user so later test classes do not inherit a session.
        SessionHolder.clear();
    }

    @Test
    public void carDetailLoadsAndACallToTheSellerIsRecorded() throws Exception {
        // The phone entry has a raw number and a separate display text. The dialog row is found by
        // the display text, and the recorded call must carry the raw number.
        backend.put(DETAIL, "{\"detail\":{\"itemName\":\"奔驰E300L 时尚型\",\"merchantId\":9,\"merchantName\":\"华东车行\","
                + "\"phones\":[{\"name\":\"王经理\",\"phone\":\"13800000000\",\"text\":\"138-0000-0000\"}]}}");
        backend.put(CALL, true);
        Activity activity = Robolectric.buildActivity(DetailSkuActivity.class,
                DetailSkuActivity.createIntent(RuntimeEnvironment.getApplication(), 31L)).setup().get();
        // The detail loads asynchronously after setup; rows in the list mean the response has been
        // bound.
        Screens.until(() -> ((RecyclerView) activity.findViewById(R.id.recycler_main)).getAdapter().getItemCount() > 0);

        assertTrue(backend.requests(DETAIL).get(0).contains("\"skuId\":31"));
        Screens.save(activity, "source_sku_detail");
        activity.findViewById(R.id.btn_contact).performClick();
        // The latest dialog is the phone list opened by the contact button.
        Dialog phones = ShadowDialog.getLatestDialog();
        RecyclerView list = phones.findViewById(R.id.phone_dialog_list);
        ListSkuActivityTest.row(list, "138-0000-0000").findViewById(R.id.tv_number).performClick();
        // Tapping the number must both send a call record and open a ComplaintDialog; the wait
        // covers both because neither happens synchronously.
        Screens.until(() -> !backend.requests(CALL).isEmpty() && ShadowDialog.getLatestDialog() instanceof ComplaintDialog);

        assertTrue(ShadowDialog.getLatestDialog() instanceof ComplaintDialog);
        String sent = backend.requests(CALL).get(0);
        assertTrue(sent, sent.contains("13800000000"));
    }

    /**
     * Wraps the given JSON in a "detail" object and opens sku 31. Each call registers a new
     * answer, so one test can open two screens with different merchants.
     */
    private Activity open(String detail) throws Exception {
        backend.put(DETAIL, "{\"detail\":" + detail + "}");
        Activity activity = Robolectric.buildActivity(DetailSkuActivity.class,
                DetailSkuActivity.createIntent(RuntimeEnvironment.getApplication(), 31L)).setup().get();
        Screens.until(() -> ((RecyclerView) activity.findViewById(R.id.recycler_main)).getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void theFreightIsQuotedToTheLastCityAndToTheOneTheBuyerPicks() throws Exception {
        // The saved logistics location, province 3 city 301, is where the first quote arrives; the
        // car's own city 101 is where it starts.
        SourceLocationHelper.saveLogisticsLocation(city(3L, 301L));
        backend.put(FREIGHT, "{\"estimatedCost\":1800,\"address\":\"约2天\"}");
        // The fee row is found by the destination city's name. After the pick below, the same row
        // is found by the new city's name.
        Activity activity = open("{\"itemName\":\"奔驰E300L\",\"merchantId\":9,\"carProvinceId\":1,\"carCityId\":101,"
                + "\"carSourceLocation\":\"北京\",\"carSnapInfo\":{\"modelId\":5}}");
        Screens.until(() -> ((TextView) ListSkuActivityTest.row(activity.findViewById(R.id.recycler_main), "石家庄").findViewById(R.id.tv_logistics_fee)).getText().toString().contains("约2天"));
        String sent = backend.requests(FREIGHT).get(0);
        assertTrue(sent, sent.contains("\"startLocationCityId\":101") && sent.contains("\"arriveLocationCityId\":301"));
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        TextView fee = ListSkuActivityTest.row(list, "石家庄").findViewById(R.id.tv_logistics_fee);
        assertTrue(fee.getText().toString(), fee.getText().toString().contains("约2天"));

        // The error is registered before the pick, so the second quote fails and the row must show
        // "暂无" instead of a fee.
        backend.putError(FREIGHT, "500", "无线路");
        ListSkuActivityTest.row(list, "石家庄").findViewById(R.id.tv_location_target).performClick();
        // The picker is not run. Its start intent is taken and answered with RESULT_OK and an
        // "address" extra for city 302.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", city(3L, 302L)));
        // Three asynchronous results are awaited together: a second freight request, a city-change
        // log request, and the failure text in the row.
        Screens.until(() -> backend.requests(FREIGHT).size() > 1 && !backend.requests("v1/tms/changeCityLog.json").isEmpty() && ((TextView) ListSkuActivityTest.row(list, "唐山").findViewById(R.id.tv_logistics_fee)).getText().toString().contains("暂无"));
        assertTrue(backend.requests(FREIGHT).get(1).contains("\"arriveLocationCityId\":302"));
        assertTrue(backend.requests("v1/tms/changeCityLog.json").get(0).contains("\"switchedCityId\":302"));
        fee = ListSkuActivityTest.row(list, "唐山").findViewById(R.id.tv_logistics_fee);
        assertTrue(fee.getText().toString(), fee.getText().toString().contains("暂无"));
    }

    /**
     * Builds the Address a picker returns, from the area cache's province and city for the given
     * ids. The same form serves as the saved location and as the picker result.
     */
    private static Address city(long province, long city) {
        return new Address(AreaCache.getInstance().getProvinceById(province), AreaCache.getInstance().getCityById(province, city));
    }

    @Test
    public void quickBuyOpensTheHelpPage() throws Exception {
        // The help endpoint answers with a plain string, which must reach the started intent
        // unchanged as its "url" extra.
        backend.put("ves4/detail/checkHelpMeBuy.json", "https://m.example.test/help?sku=31");
        // With isParallel true, the order button must show the quick-buy label asserted below.
        Activity activity = open("{\"itemName\":\"丰田霸道 中东版\",\"merchantId\":9,\"isParallel\":true}");
        TextView order = activity.findViewById(R.id.btn_order);
        assertEquals("一键快速买车", order.getText().toString());
        order.performClick();
        // The click first waits on the help request, so the started intent is awaited rather than
        // read at once.
        Intent web = Screens.waitForNext(activity, 2000);

        assertTrue(backend.requests("ves4/detail/checkHelpMeBuy.json").get(0).contains("\"skuId\":31"));
        assertEquals("https://m.example.test/help?sku=31", web.getStringExtra("url"));
    }

    @Test
    public void aDepositOrderIsStartedButNotOnOnesOwnCompanysCar() throws Exception {
        UserInfo user = SessionHolder.getUser();
        // Edits the user from setUp: verify state 20 and company 9. Company 9 equals the
        // merchantId of the first car opened.
        user.mPersonVerifyState = 20;
        user.mCompanyId = 9;
        Activity own = open("{\"itemName\":\"奥迪A6L\",\"merchantId\":9,\"sourceType\":1}");
        own.findViewById(R.id.btn_order).performClick();
        // Ordering from one's own company's car must show this toast instead of starting a screen.
        assertEquals("不能对自己公司的车源下单", Screens.toast());

        // A second screen for merchant 12 gets the deposit label and must start
        // EnsureOrderCreate2Activity.
        Activity other = open("{\"itemName\":\"奥迪A6L\",\"merchantId\":12,\"sourceType\":1}");
        TextView order = other.findViewById(R.id.btn_order);
        assertEquals("发起订金担保", order.getText().toString());
        order.performClick();
        Intent next = Screens.waitForNext(other, 1000);
        assertEquals(EnsureOrderCreate2Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theConfigAndPicturePagesOpenFromTheDetail() throws Exception {
        // Answers for the config page and the picture page. The detail itself carries only two
        // preview config entries and per-type picture counts.
        backend.put("v4/detail/configurations.json", "[{\"blockName\":\"基本参数\",\"configList\":[{\"configName\":\"排量\",\"configValue\":\"2.0T\"}]}]");
        backend.put("v4/detail/modelPictures.json", "[{\"pictureType\":2,\"pictureNum\":5,\"pictures\":[\"http://127.0.0.1/w1.jpg\",\"http://127.0.0.1/w2.jpg\",\"http://127.0.0.1/w3.jpg\",\"http://127.0.0.1/w4.jpg\",\"http://127.0.0.1/w5.jpg\"]},{\"pictureType\":3,\"pictureNum\":0}]");
        // configNum 32 feeds the section title; the two config entries are the preview rows;
        // picture type 3 has a count of 0.
        Activity activity = open("{\"itemName\":\"奔驰E300L\",\"merchantId\":9,\"carId\":31,\"configNum\":32,"
                + "\"configList\":[{\"configName\":\"全景天窗\",\"configValue\":\"标配\"},{\"configName\":\"座椅加热\",\"configValue\":\"选配\"}],\"modelPictures\":[{\"pictureType\":2,\"pictureNum\":12},"
                + "{\"pictureType\":3,\"pictureNum\":0},{\"pictureType\":4,\"pictureNum\":5},{\"pictureType\":5,\"pictureNum\":8}]}");
        Screens.save(activity, "source_sku_detail_config");
        View config = ListSkuActivityTest.row(activity.findViewById(R.id.recycler_main), "全景天窗");
        ViewGroup rows = config.findViewById(R.id.layout_config);
        // Both preview entries must have a nonzero width after layout, so they are actually
        // visible side by side in the row.
        assertTrue(rows.getChildAt(0).getWidth() > 0 && rows.getChildAt(1).getWidth() > 0);
        assertEquals("配置（32项）", ((TextView) config.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(config.findViewById(R.id.photo_zk).isEnabled());
        config.findViewById(R.id.tv_title).performClick();
        // The intent started by the title click is replayed into a real DetailSkuConfigActivity so
        // its own request and list can be checked.
        Activity configs = Robolectric.buildActivity(DetailSkuConfigActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Screens.until(() -> ListSkuActivityTest.row(configs.findViewById(R.id.config_detail_list), "基本参数") != null);
        assertTrue(backend.requests("v4/detail/configurations.json").get(0).contains("\"skuId\":31"));
        assertTrue(ListSkuActivityTest.row(configs.findViewById(R.id.config_detail_list), "基本参数") != null);

        config.findViewById(R.id.photo_wg).performClick();
        Intent pictures = shadowOf(activity).getNextStartedActivity();
        // The photo_wg button passes tab_type 2, the same number as pictureType 2 in the data.
        assertEquals(2, pictures.getIntExtra("tab_type", 0));
        Activity pics = Robolectric.buildActivity(SkuPicActivity.class, pictures).setup().get();
        // The tab shows the count from the picture request (5), not from the detail (12), so this
        // text also proves the picture page loaded its own data.
        Screens.until(() -> "外观(5)".equals(((TextView) pics.findViewById(R.id.img_tab_wg)).getText().toString()));
        assertTrue(backend.requests("v4/detail/modelPictures.json").get(0).contains("\"skuId\":31"));
        assertEquals("外观(5)", ((TextView) pics.findViewById(R.id.img_tab_wg)).getText().toString());
        Screens.save(pics, "source_sku_pictures");
        // The indicator starts on the first of the five pictures served.
        assertEquals("1/5", ((TextView) pics.findViewById(R.id.image_viewer_indicator)).getText().toString());
    }
}
