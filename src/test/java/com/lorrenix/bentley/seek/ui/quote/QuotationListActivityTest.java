/*
 * Covers the quote list that a seek's owner sees. Each test stubs the seek details with the owner
 * flag set, plus a quote list. It opens the list for seek 88 through a plain host activity, waits
 * for the quote request and for rows to bind, and then acts on the rows. list() lays the recycler
 * out at a fixed size on every call, so rows are bound and findViewHolderForAdapterPosition can
 * return them. The tests cover calling a seller, the loan flow on a quote, and badges on recycled
 * rows.
 */
package com.lorrenix.bentley.seek.ui.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basicbiz.browser.WebActivity;
import com.lorrenix.bentley.seek.R;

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
public class QuotationListActivityTest {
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

    /**
     * Measures and lays out the pull view's inner RecyclerView at exactly 1080 by 1920. Calling it
     * again after data arrives or a scroll lays the rows out anew.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = ((PullRecycleView) activity.findViewById(R.id.main_recycler)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theOwnerSeesTheQuotesAndCallsASeller() throws Exception {
        backend.put("/v4/seekCarBid/seekCarDetails.json", "{\"seekType\":1,\"seekCarDetailsVO\":{\"seekId\":88,\"seekType\":1,\"status\":1,\"isOwner\":1,\"carInfo\":\"宝马3系 2020款 320Li\"}}");
        // The second quote has an empty mobile, which its phone button must reject.
        backend.put("/v2/seekCar/getQuoteList.json", "[{\"quoteId\":5,\"realName\":\"王先生\",\"mobile\":\"13800000001\",\"quotePriceStr\":\"28.5万\"},"
                + "{\"quoteId\":6,\"realName\":\"李女士\",\"mobile\":\"\",\"quotePriceStr\":\"29万\"}]");
        Activity activity = Robolectric.buildActivity(QuotationListActivity.class,
                QuotationListActivity.createIntent(Robolectric.buildActivity(Activity.class).setup().get(), 88L)).setup().get();
        Screens.await(backend, "/v2/seekCar/getQuoteList.json");
        // Waits until position 1 has a view holder, meaning both quotes are bound.
        Screens.until(() -> list(activity).findViewHolderForAdapterPosition(1) != null);
        assertTrue(backend.requests("/v2/seekCar/getQuoteList.json").get(0).contains("\"seekId\":88"));
        Screens.save(activity, "seek_quotation_list");

        RecyclerView list = list(activity);
        // A seller who left no number can't be called.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.seek_item_qutation_phone_icon).performClick();
        // Tapping the row with no number toasts instead of dialling.
        assertEquals("电话号码异常,暂不可用", Screens.toast());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.seek_item_qutation_phone_icon).performClick();
        // Row 0 has a number, so its phone icon opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOrderLoanOnAQuoteNeedsASignerThenOpensTheSigning() throws Exception {
        // loanBtnType 1 is set in the details, and the test then expects the apply view on the
        // quote row to be visible.
        backend.put("/v4/seekCarBid/seekCarDetails.json", "{\"seekType\":1,\"seekCarDetailsVO\":{\"seekId\":88,\"seekType\":1,\"status\":1,\"isOwner\":1,\"loanBtnType\":1}}");
        backend.put("/v2/seekCar/getQuoteList.json", "[{\"quoteId\":5,\"realName\":\"王先生\",\"mobile\":\"13800000001\"}]");
        // The admittance answer is true, and the apply click goes on to prepareLoan.
        backend.put("v1/auth/queryAdmittanceApply.json", true);
        // hasSigner 0, so the first apply must stop at a dialog.
        backend.put("/v1/seekCar/prepareLoan.json", "{\"quoteInfoList\":[{\"quoteId\":5}],\"buyerInfo\":{\"hasSigner\":0}}");
        Activity activity = Robolectric.buildActivity(QuotationListActivity.class,
                QuotationListActivity.createIntent(Robolectric.buildActivity(Activity.class).setup().get(), 88L)).setup().get();
        Screens.await(backend, "/v2/seekCar/getQuoteList.json");
        // Polls the adapter's item count, which can be above zero before any view holder exists.
        Screens.until(() -> ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) list(activity).getAdapter()).getCount() > 0);
        View apply = list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.seek_item_qutation_apply_ap);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        Screens.await(backend, "/v1/seekCar/prepareLoan.json");
        Screens.until(() -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(backend.requests("/v1/seekCar/prepareLoan.json").get(0).contains("\"seekId\":88"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Putting the path again replaces its answer, so the second click sees a signer and an
        // applyUrl.
        backend.put("/v1/seekCar/prepareLoan.json", "{\"quoteInfoList\":[{\"quoteId\":5}],\"buyerInfo\":{\"hasSigner\":1},\"applyUrl\":\"http://127.0.0.1/sign?seekId=88\"}");
        apply.performClick();
        Intent signing = Screens.waitForNext(activity, 2000);
        assertEquals(WebActivity.class.getName(), signing.getComponent().getClassName());
        // The opened url carries sourceExtraId=5, the id of the quote whose apply was tapped.
        assertTrue(signing.getStringExtra("url"), signing.getStringExtra("url").contains("sourceExtraId=5"));
    }

    @Test
    public void rowsScrolledOntoQuotesWithoutTagsShowNoBadge() throws Exception {
        // A badge image given inline, so the tag loads without a network fetch.
        String badge = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
        StringBuilder quotes = new StringBuilder("[");
        // Builds forty quotes. Only ids 0 to 14 get the badge tag, so quotes 15 to 39 have no
        // sellerTags key.
        for (int i = 0; i < 40; i++) {
            quotes.append(i == 0 ? "" : ",").append("{\"quoteId\":").append(i).append(",\"realName\":\"卖家").append(i).append('"')
                    .append(i < 15 ? ",\"sellerTags\":[\"" + badge + "\"]}" : "}");
        }
        backend.put("/v4/seekCarBid/seekCarDetails.json", "{\"seekType\":1,\"seekCarDetailsVO\":{\"seekId\":88,\"seekType\":1,\"status\":1,\"isOwner\":1}}");
        backend.put("/v2/seekCar/getQuoteList.json", quotes.append("]").toString());
        Activity activity = Robolectric.buildActivity(QuotationListActivity.class,
                QuotationListActivity.createIntent(Robolectric.buildActivity(Activity.class).setup().get(), 88L)).setup().get();
        Screens.await(backend, "/v2/seekCar/getQuoteList.json");
        // Waits until row 0's first badge slot has a drawable, so badges have been loaded into the
        // top rows before scrolling.
        Screens.until(() -> ((ImageView) list(activity).getChildAt(0).findViewById(R.id.seek_item_qutation_auz_icon_0)).getDrawable() != null);

        RecyclerView list = list(activity);
        // Scrolling reuses the top rows' views for lower positions. The test takes 3000 px to pass
        // the 15 tagged quotes, so each visible row must have its badge cleared rather than keep
        // the one from its earlier quote.
        list.scrollBy(0, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNull(((ImageView) list.getChildAt(i).findViewById(R.id.seek_item_qutation_auz_icon_0)).getDrawable());
        }
    }
}
