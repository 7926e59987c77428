/*
 * Tests the series detail screen for series 27 against stubbed replies, with a signed-in user. The
 * first test starts subscribed, confirms the unsubscribe dialog and has the order endpoint answer
 * false. It then checks the failure toast, the request body, and that the label stays subscribed.
 * The second test serves a model page reply that reports two pages. It checks that a second page
 * was requested, the no-more footer appears, and two rows show the repeated model.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class DetailSeriesActivityTest {

    private static final String ORDER = "landrover/v1/carOrder/addOrCancelOrder.json";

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
    public void aSubscribedSeriesShowsSoAndCanBeUnsubscribed() throws Exception {
        // The name, model count and price range feed the header, and a has-order reply of true
        // makes the screen start out subscribed.
        backend.put("landrover/v1/quote/getSeriesDetails.json", "{\"seriesName\":\"宝马5系\",\"modelNum\":6,\"priceRange\":\"42-55万\"}");
        backend.put("landrover/v1/carOrder/queryHasOrder.json", true);
        backend.put("landrover/v1/quote/getSeriesSales.json", "{}");
        backend.put("landrover/v1/quote/quoteModelList.json", "{\"result\":[]}");
        backend.put("landrover/v1/quote/pagePartnerBySeriesId.json", "{\"records\":[]}");
        backend.put("ves3/search/search.json", "{\"total\":0,\"searchResult\":[]}");
        // The order endpoint answers false, which this test expects to end in the failure toast.
        backend.put(ORDER, false);
        Activity activity = Robolectric.buildActivity(DetailSeriesActivity.class,
                DetailSeriesActivity.newIntent(RuntimeEnvironment.getApplication(), 27L)).setup().get();
        Screens.until(() -> "宝马5系".equals(((TextView) activity.findViewById(R.id.title)).getText().toString()) && "已订阅".equals(((TextView) activity.findViewById(R.id.right_txt)).getText().toString()));

        assertEquals("宝马5系", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        TextView subscribe = activity.findViewById(R.id.right_txt);
        assertEquals("已订阅", subscribe.getText().toString());
        Screens.save(activity, "source_series_detail");
        subscribe.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(backend, ORDER);
        // The toast 操作失败 is awaited because it follows the order reply.
        Screens.until(() -> "操作失败".equals(Screens.toast()));
        String sent = backend.requests(ORDER).get(0);
        // status 0 is sent when leaving the subscribed state, and orderType 2 is what the series
        // screen sends where the model screen sends 1.
        assertTrue(sent, sent.contains("\"orderTypeId\":27") && sent.contains("\"status\":0") && sent.contains("\"orderType\":2"));
        assertEquals("操作失败", Screens.toast());
        // After the failed reply the label must still read 已订阅.
        assertEquals("已订阅", subscribe.getText().toString());
    }

    @Test
    public void theLastPageOfModelsIsShown() throws Exception {
        String models = "landrover/v1/quote/getModelBySeriesPage.json";
        backend.put("landrover/v1/quote/getSeriesDetails.json", "{\"seriesName\":\"宝马5系\",\"modelNum\":2}");
        backend.put("landrover/v1/carOrder/queryHasOrder.json", false);
        backend.put("landrover/v1/quote/getSeriesSales.json", "{}");
        backend.put("landrover/v1/quote/quoteModelList.json", "{\"result\":[]}");
        backend.put("landrover/v1/quote/pagePartnerBySeriesId.json", "{\"records\":[]}");
        backend.put("ves3/search/search.json", "{\"total\":0,\"searchResult\":[]}");
        // One reply on this path answers every page request, so with pages 2 both page 1 and page
        // 2 return the single 525Li record.
        backend.put(models, "{\"pages\":2,\"records\":[{\"modelId\":1,\"modelName\":\"525Li 豪华套装\"}]}");
        Activity activity = Robolectric.buildActivity(DetailSeriesActivity.class,
                DetailSeriesActivity.newIntent(RuntimeEnvironment.getApplication(), 27L)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        // The footer row with 没有更多车型 and a shown view_no_more marks the end of the list, so the
        // last page has been loaded.
        Screens.until(() -> ListSkuActivityTest.row(list, "没有更多车型").findViewById(R.id.view_no_more).isShown());

        // The second request to the model endpoint must ask for page 2.
        assertTrue(backend.requests(models).get(1).contains("\"current\":2"));
        int shown = 0;
        // Each laid-out child showing 525Li adds one, and one record per page gives 2.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown += Screens.shows(list.getChildAt(i), "525Li") ? 1 : 0;
        }
        assertEquals(2, shown);
    }
}
