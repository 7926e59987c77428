/*
 * Exercises the send-voucher flow: listing vouchers, deleting one, opening one's photos, and the
 * upload screen's photo grid. Lists come from stubbed list and detail endpoints. Screens opened
 * from rows are built from the intent the list started, and the upload screen is started directly
 * with an order_no extra. The last test counts the adapter's insert and remove notifications to
 * check that removing the only waybill photo brings the add cell back and announces it.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendVoucherListActivityTest {

    /**
     * Started fresh for each test and stopped after it.
     */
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
    public void theSellerDeletesAVoucherAndANewOneNeedsTheWaybillPhoto() throws Exception {
        // One voucher with id 55 and a memo.
        backend.put("v1/groupBuy/lookOverSendVoucherList.json", "{\"visitorType\":2,\"sendVoucherList\":[{\"voucherId\":55,\"gmtCreate\":\"2026-12-10 09:30\",\"memo\":\"顺丰\"}]}");
        SendVoucherListActivity list = Robolectric.buildActivity(SendVoucherListActivity.class,
                SendVoucherListActivity.newIntent(RuntimeEnvironment.getApplication(), "G4001")).setup().get();
        Screens.await(backend, "v1/groupBuy/lookOverSendVoucherList.json");
        // The memo is shown with a label prefix, so the poll compares the full text.
        Screens.until(() -> "备注：顺丰".equals(((TextView) Screens.laidOut((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.tv_memo)).getText().toString()));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("备注：顺丰", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_memo)).getText().toString());

        // Deleting asks for confirmation first; the positive button sends the removal.
        rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(backend, "v1/groupBuy/removeSendVoucher.json");
        // The removal names the voucher by its id.
        assertTrue(backend.requests("v1/groupBuy/removeSendVoucher.json").get(0).contains("\"voucherId\":55"));

        // The add button sits on the row after the voucher.
        rows.getChildAt(1).findViewById(R.id.btn_add).performClick();
        SendVoucherUploadActivity upload = Robolectric.buildActivity(SendVoucherUploadActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Submitting a new voucher with no photo chosen is refused before any request.
        upload.findViewById(R.id.btn_submit).performClick();
        assertEquals("快递面单照片不能为空", Screens.toast());
    }

    @Test
    public void aVoucherOpensItsPhotosAndABlankMemoIsHidden() throws Exception {
        // This voucher has no memo in the list.
        backend.put("v1/groupBuy/lookOverSendVoucherList.json", "{\"visitorType\":1,\"sendVoucherList\":[{\"voucherId\":56,\"gmtCreate\":\"2026-12-11 15:00\"}]}");
        // The detail has one waybill image, two material images, and a memo that is only a space.
        backend.put("v1/groupBuy/lookOverSendVoucherDetail.json", "{\"sendListImg\":\"http://127.0.0.1/waybill.jpg\","
                + "\"materialImgList\":[\"http://127.0.0.1/m1.jpg\",\"http://127.0.0.1/m2.jpg\"],\"memo\":\" \"}");
        SendVoucherListActivity list = Robolectric.buildActivity(SendVoucherListActivity.class,
                SendVoucherListActivity.newIntent(RuntimeEnvironment.getApplication(), "G4001")).setup().get();
        Screens.await(backend, "v1/groupBuy/lookOverSendVoucherList.json");
        Screens.until(() -> Screens.laidOut((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount() > 0);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();

        SendVoucherDetailActivity detail = Robolectric.buildActivity(SendVoucherDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v1/groupBuy/lookOverSendVoucherDetail.json");
        // Polls until both image grids are bound: 1 waybill image and 2 material images.
        Screens.until(() -> ((RecyclerView) detail.findViewById(R.id.recycler_send_img)).getAdapter().getItemCount() == 1 && ((RecyclerView) detail.findViewById(R.id.recycler_material_img)).getAdapter().getItemCount() == 2);
        assertTrue(backend.requests("v1/groupBuy/lookOverSendVoucherDetail.json").get(0).contains("\"voucherId\":56"));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_send_img)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recycler_material_img)).getAdapter().getItemCount());
        // A memo of only whitespace hides the memo section.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_memo).getVisibility());
    }

    @Test
    public void deletingTheOnlyWaybillPhotoAnnouncesTheAddCellComingBack() throws Exception {
        // The auth-info endpoint answers with an error for this whole test.
        backend.putError("v1/common/qiniuAuthInfo.json", "500", "系统繁忙");
        SendVoucherUploadActivity upload = Robolectric.buildActivity(SendVoucherUploadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendVoucherUploadActivity.class).putExtra("order_no", "G4001")).setup().get();
        // The grid is laid out so its first cell can be tapped.
        RecyclerView grid = Screens.laidOut((RecyclerView) upload.findViewById(R.id.recycler_send_img));
        // Tapping the example view starts a picker activity, which is captured next.
        grid.getChildAt(0).findViewById(R.id.view_example).performClick();
        // Delivers the picker's result as RESULT_OK with one file path in the "path" extra, as if
        // one image had been chosen.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("path", new ArrayList<>(Collections.singletonList("/sdcard/waybill.jpg"))));
        // the waybill grid holds one photo at most, so it is full now and shows no add cell
        int[] announced = {grid.getAdapter().getItemCount()};
        // Starts from the real count and adds inserts and subtracts removes, so it matches
        // getItemCount only if each change is notified. For example, one removal and one insertion
        // take 1 to 0 and back to 1, while a removal with no insertion leaves 0.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                announced[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                announced[0] -= itemCount;
            }
        });
        // the picture's own delete button ends its frame; the example layout inside holds another
        ViewGroup frame = (ViewGroup) Screens.laidOut(grid).getChildAt(0).findViewById(R.id.view_main).getParent();
        // The last child of the frame is the picture's delete button.
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        // After the delete, the grid again holds a single item: the add cell.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, announced[0]);
    }
}
