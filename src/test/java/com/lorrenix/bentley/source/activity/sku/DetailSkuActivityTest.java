package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.dialog.ComplaintDialog;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailSkuActivityTest {

    private static final String DETAIL = "ves4/detail/getDetail.json";
    private static final String CALL = "v1/consult/saveConsultRecord.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void carDetailLoadsAndACallToTheSellerIsRecorded() throws Exception {
        backend.put(DETAIL, "{\"detail\":{\"itemName\":\"奔驰E300L 时尚型\",\"merchantId\":9,\"merchantName\":\"华东车行\","
                + "\"phones\":[{\"name\":\"王经理\",\"phone\":\"13800000000\",\"text\":\"138-0000-0000\"}]}}");
        backend.put(CALL, true);
        Activity activity = Robolectric.buildActivity(DetailSkuActivity.class,
                DetailSkuActivity.createIntent(RuntimeEnvironment.getApplication(), 31L)).setup().get();
        Screens.settle(1500);

        assertTrue(backend.requests(DETAIL).get(0).contains("\"skuId\":31"));
        Screens.save(activity, "source_sku_detail");
        activity.findViewById(R.id.btn_contact).performClick();
        Dialog phones = ShadowDialog.getLatestDialog();
        RecyclerView list = phones.findViewById(R.id.phone_dialog_list);
        ListSkuActivityTest.row(list, "138-0000-0000").findViewById(R.id.tv_number).performClick();
        Screens.settle(800);

        assertTrue(ShadowDialog.getLatestDialog() instanceof ComplaintDialog);
        String sent = backend.requests(CALL).get(0);
        assertTrue(sent, sent.contains("13800000000"));
    }
}
