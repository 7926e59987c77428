/*
 * Covers the frame agreement flow: the receiver address screen, then the signing screen, then the
 * result screen, each reached by reading the next started intent. The stub answers submitAddress
 * with true and signAgreement with a message string. A second test checks that the area picker
 * dialog on the address screen names a city only once when it has the same name as its province.
 */
package com.lorrenix.bentley.auth;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.frame.FrameAddressReceiverActivity;
import com.lorrenix.bentley.auth.activity.frame.FrameAgreementActivity;
import com.lorrenix.bentley.auth.activity.frame.FrameResultActivity;
import com.lorrenix.bentley.basic.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameAgreementTest {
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
    public void theReceiverIsGivenThenTheAgreementIsSignedWithTheCode() throws Exception {
        backend.put("v1/frame/submitAddress.json", true);
        backend.put("v1/frame/signAgreement.json", "框架协议已签署，纸质协议将寄出");
        Activity address = Robolectric.buildActivity(FrameAddressReceiverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FrameAddressReceiverActivity.class)).setup().get();
        text(address, R.id.ev_name, "王五");
        text(address, R.id.ev_phone, "13900000000");
        text(address, R.id.tv_address, "上海市长宁区");
        text(address, R.id.ev_address_decs, "示例路1号");
        // Every field but the email is filled, and the missing email alone is reported.
        address.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写邮箱地址", Screens.toast());

        text(address, R.id.tv_email, "dealer@example.com");
        address.findViewById(R.id.btn_submit).performClick();
        Intent next = Screens.waitForNext(address, 3000);
        String sent = backend.requests("v1/frame/submitAddress.json").get(0);
        // The area and the detail address are joined with no separator into one address.
        assertTrue(sent, sent.contains("王五") && sent.contains("上海市长宁区示例路1号"));
        assertEquals(FrameAgreementActivity.class.getName(), next.getComponent().getClassName());

        Activity agreement = Robolectric.buildActivity(FrameAgreementActivity.class, next).setup().get();
        // Only the code is typed on this screen, yet the sign request must also carry the email
        // given on the address screen, so it is passed along between the two.
        text(agreement, R.id.code, "246810");
        agreement.findViewById(R.id.btn_submit).performClick();
        Intent result = Screens.waitForNext(agreement, 3000);
        sent = backend.requests("v1/frame/signAgreement.json").get(0);
        assertTrue(sent, sent.contains("246810") && sent.contains("dealer@example.com"));
        assertEquals(FrameResultActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void aCityNamedAsItsProvinceIsNamedOnce() throws Exception {
        // One province whose single city has the same name, with one district below it. These are
        // the only entries the picker has to choose from.
        backend.put("v1/location/getCityList.json", "{\"result\":[{\"currentId\":31,\"currentName\":\"上海\",\"childItems\":[{\"currentId\":3101,"
                + "\"currentName\":\"上海\",\"childItems\":[{\"currentId\":310105,\"currentName\":\"长宁区\"}]}]}]}");
        Activity address = Robolectric.buildActivity(FrameAddressReceiverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FrameAddressReceiverActivity.class)).setup().get();
        address.findViewById(R.id.select_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog loads the cities first, so confirm is tapped only after its progress view is
        // hidden.
        Screens.until(() -> dialog.findViewById(R.id.progress_view).getVisibility() != View.VISIBLE);
        dialog.findViewById(R.id.btn_sure).performClick();
        // The repeated city name is dropped: the province is followed straight by the district.
        assertEquals("上海长宁区", ((TextView) address.findViewById(R.id.tv_address)).getText().toString());
    }

    /**
     * Sets text on any TextView by id, which covers the EditTexts of these forms too.
     */
    private static void text(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

}
