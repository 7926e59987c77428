/*
 * Tests the quote data screen of model 300 against stubbed model data and reference price replies.
 * It waits until the reference price has been requested and the header row shows the count. It
 * then checks that both requests carried modelId 300. Finally it checks that the header shows the
 * guide price, a placeholder for the empty suggested price, and the count. The header row is found
 * with the row helper from ListSkuActivityTest, by its model name.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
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

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class DetailModelDataActivityTest {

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
    public void aModelsQuoteDataShowsItsPricesAndWhatIsMissing() throws Exception {
        backend.put("landrover/v1/quote/getQuoteModelData.json", "{\"modelName\":\"宝马530Li 豪华套装\",\"guidePrice\":\"52.39万\","
                + "\"suggestPrice\":\"\",\"totalCount\":12,\"priceAnalyseList\":[{\"dataName\":\"全国\",\"dataX\":[\"2026-12-14\",\"2026-12-15\"],"
                + "\"dataY\":[\"45.8万\",\"45.5万\"]}]}");
        backend.put("landrover/v1/quote/getModelReferencePrice.json", "{\"tips\":\"参考价\",\"referencePrice\":\"45.6万\"}");
        Activity activity = Robolectric.buildActivity(DetailModelDataActivity.class,
                DetailModelDataActivity.newIntent(RuntimeEnvironment.getApplication(), 300L)).setup().get();
        // Both conditions are awaited so the assertions on either request and on the header do not
        // run before both have happened.
        Screens.until(() -> !backend.requests("landrover/v1/quote/getModelReferencePrice.json").isEmpty() && "12 人".equals(((TextView) ListSkuActivityTest.row((RecyclerView) activity.findViewById(R.id.recycler_main), "宝马530Li 豪华套装").findViewById(R.id.tv_data3)).getText().toString()));

        assertTrue(backend.requests("landrover/v1/quote/getQuoteModelData.json").get(0).contains("\"modelId\":300"));
        assertTrue(backend.requests("landrover/v1/quote/getModelReferencePrice.json").get(0).contains("\"modelId\":300"));
        View header = ListSkuActivityTest.row((RecyclerView) activity.findViewById(R.id.recycler_main), "宝马530Li 豪华套装");
        // The guidePrice 52.39万 is shown with a space before 万, giving 52.39 万.
        assertEquals("52.39 万", ((TextView) header.findViewById(R.id.tv_data1)).getText().toString());
        // An empty suggestPrice string is shown as 暂无.
        assertEquals("暂无", ((TextView) header.findViewById(R.id.tv_data2)).getText().toString());
        // A totalCount of 12 is shown followed by a space and 人, giving 12 人.
        assertEquals("12 人", ((TextView) header.findViewById(R.id.tv_data3)).getText().toString());
        Screens.save(activity, "source_model_data");
    }
}
