package com.lorrenix.bentley.trade.activity.normal;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class RefundDetailActivityTest {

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
    public void aRefundShowsEachValueBesideItsTitleAboveTheContactButton() throws Exception {
        backend.put("v1/secureTrans/returnOrderDetail.json", "{\"status\":0,\"carInfo\":{\"modelName\":\"凯美瑞 2.0G\",\"properties\":[\"白\",\"黑\"]},"
                + "\"sellerInfo\":{\"saleName\":\"李明\",\"salePhone\":\"13900002222\",\"partnerName\":\"宏达车行\"},"
                + "\"refundInfo\":{\"reason\":\"车况不符\",\"amount\":\"2000\",\"instruction\":\"外观有划痕\",\"applyTime\":\"2026-12-01\"},\"opeateRecords\":[]}");
        RefundDetailActivity refund = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "T8101")).setup().get();
        Screens.until(() -> ((TextView) refund.findViewById(R.id.tv_refund_amount)).length() > 0);
        Screens.save(refund, "trade_refund_detail");
        int[] values = {R.id.tv_refund_cause, R.id.tv_refund_amount, R.id.tv_saleNameOrTel};
        String[] titles = {"退款原因", "退款金额", "销售"};
        for (int i = 0; i < values.length; i++) {
            TextView value = refund.findViewById(values[i]);
            assertTrue(titles[i], value.length() > 0 && Screens.shows((View) value.getParent(), titles[i]));
        }
        View call = refund.findViewById(R.id.view_sale);
        int[] at = new int[2];
        call.getLocationInWindow(at);
        assertTrue(call.getHeight() > 0 && at[1] + call.getHeight() <= 470);
    }
}
