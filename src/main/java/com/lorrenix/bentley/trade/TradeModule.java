/*
 * Implements the ITradeModule entry points by building an Intent for a trade screen and starting
 * it on the given Context. getSeekOrderDetailIntent and createIntent are the exceptions: they
 * return the Intent and leave starting it to the caller. Most screens get their Intent from a
 * static factory on the target activity, while four order screens get a plain Intent carrying the
 * order number as an extra. createIntent parses a JSON argument and chooses one of four
 * WarehousePhotoActivity configurations by id. The class holds no state, so the methods can be
 * called in any order.
 */
package com.lorrenix.bentley.trade;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.rpc.module.ITradeModule;
import com.lorrenix.bentley.trade.activity.TradeOrderListActivity;
import com.lorrenix.bentley.trade.activity.guarantee.BuyerGuaranteeActivity;
import com.lorrenix.bentley.trade.activity.normal.CustomerDealDetailActivity;
import com.lorrenix.bentley.trade.activity.normal.EnsureOrderCreate2Activity;
import com.lorrenix.bentley.trade.activity.normal.EnsureOrderDetail2Activity;
import com.lorrenix.bentley.trade.activity.normal.EnsureOrderDetailActivity;
import com.lorrenix.bentley.trade.activity.normal.GroupCreateActivity;
import com.lorrenix.bentley.trade.activity.normal.GroupDetailActivity;
import com.lorrenix.bentley.trade.activity.normal.RefundDetailActivity;
import com.lorrenix.bentley.trade.activity.normal.SeekOrderDetailActivity;
import com.lorrenix.bentley.trade.activity.second.GarageSecondDetailActivity;
import com.lorrenix.bentley.trade.activity.second.GarageSecondDetailV2Activity;
import com.lorrenix.bentley.trade.activity.second.GarageSecondOrderActivity;
import com.lorrenix.bentley.trade.activity.second.WarehousePhotoActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry points for ITradeModule.
 */
public class TradeModule implements ITradeModule {
    @Override
    public void openEnsureOrderCreate(Context context, long carId) {
        context.startActivity(EnsureOrderCreate2Activity.createOrderIdIntent(context, carId));
    }

    @Override
    public void openEnsureOrderCreateForQuote(Context context, long seekId, long quoteId) {
        // Uses createBizKeyIntent with the seek and quote ids, a different factory on the same
        // activity from the one openEnsureOrderCreate calls with a car id.
        context.startActivity(EnsureOrderCreate2Activity.createBizKeyIntent(context, seekId, quoteId));
    }

    @Override
    public void openEnsureOrderDetail(Context context, String orderNo) {
        // openEnsureOrderDetail, openRefundDetail, openCustomerDealDetail and
        // getSeekOrderDetailIntent each pass the order number under the extra key "order_no".
        // Renaming the key changes what the target activity receives.
        Intent intent = new Intent(context, EnsureOrderDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        context.startActivity(intent);
    }

    @Override
    public void openEnsureOrderDetailV2(Context context, String orderNo) {
        // The V2 detail screen builds its own Intent through createIntent instead of the
        // "order_no" extra used by openEnsureOrderDetail.
        context.startActivity(EnsureOrderDetail2Activity.createIntent(context, orderNo));
    }

    @Override
    public void openGroupCreate(Context context, long productId) {
        context.startActivity(GroupCreateActivity.createIntent(context, productId));
    }

    @Override
    public void openGroupDetail(Context context, String orderNo) {
        context.startActivity(GroupDetailActivity.createIntent(context, orderNo));
    }

    @Override
    public void openOrderList(Context context, boolean isBuyer) {
        int action;
        // Buyer maps to 1 and anything else to 2, passed unchanged to
        // TradeOrderListActivity.newIntent.
        if (isBuyer) {
            action = 1;
        } else {
            action = 2;
        }
        context.startActivity(TradeOrderListActivity.newIntent(context, action));
    }

    @Override
    public void openRefundDetail(Context context, String orderNo) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        context.startActivity(intent);
    }

    @Override
    public void openCustomerDealDetail(Context context, String orderNo) {
        Intent intent = new Intent(context, CustomerDealDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        context.startActivity(intent);
    }

    @Override
    public Intent getSeekOrderDetailIntent(Context context, String orderNo){
        Intent intent = new Intent(context, SeekOrderDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        // The Intent is returned unstarted, so the caller picks how to launch it.
        return intent;
    }

    @Override
    public void openBuyerGuarantee(Context context) {
        // Starts the guarantee screen with no extras.
        context.startActivity(new Intent(context, BuyerGuaranteeActivity.class));
    }

    // 开启订单
    @Override
    public void openGarageSecondOrder(Context context, long productId, String cityName, int purchaseWay, String purchaseName) {
        // Delegates to the activity's own static start method, which receives the context and all
        // four order arguments instead of returning an Intent.
        GarageSecondOrderActivity.start(context,productId, cityName,purchaseWay, purchaseName);
    }

    @Override
    public void openGarageSecondDetail(Context context, String orderNo) {
        context.startActivity(GarageSecondDetailActivity.newIntent(context, orderNo));
    }

    @Override
    public void openGarageSecondDetailV2(Context context, String orderNo) {
        context.startActivity(GarageSecondDetailV2Activity.newIntent(context, orderNo));
    }

    @Override
    public Intent createIntent(Context context, String id, String json) {

        try {
            // A malformed json string makes this constructor throw JSONException, which is caught
            // below and turned into a null result.
            JSONObject jsonObject = new JSONObject(json);
            // A null id makes the String switch throw NullPointerException, which the
            // JSONException handler does not catch.
            switch (id) {
                // The four cases differ only in the arguments passed to newIntent: the "Local" ids
                // pass true as the second argument and the "MHC" ids pass false, while the
                // main-image ids pass true with "4:3" and the description ids pass false with
                // "23:19". For example, "uploadDescImageLocal" with {"imgNum":5,"carId":"X"} calls
                // newIntent(context, true, "X", 5, false, "23:19").
                case "uploadMainImageMHC":
                    //上传主图
                    int mharmainnum = jsonObject.getInt("imgNum");
                    String mharmainvin = jsonObject.getString("carId");
                    return WarehousePhotoActivity.newIntent(context, false, mharmainvin, mharmainnum, true, "4:3");

                case "uploadMainImageLocal":
                    //上传本地主图
                    int mainnum = jsonObject.getInt("imgNum");
                    String mainvin = jsonObject.getString("carId");
                    return WarehousePhotoActivity.newIntent(context, true, mainvin, mainnum, true, "4:3");

                case "uploadDescImageMHC":
                    //上传描述图
                    int mharnum = jsonObject.getInt("imgNum");
                    String mharvin = jsonObject.getString("carId");
                    return WarehousePhotoActivity.newIntent(context, false, mharvin, mharnum, false, "23:19");

                case "uploadDescImageLocal":
                    //上传本地描述图
                    int num = jsonObject.getInt("imgNum");
                    String vin = jsonObject.getString("carId");
                    return WarehousePhotoActivity.newIntent(context, true, vin, num, false, "23:19");

                default:
                    // An unknown id returns null without reading any fields, but only after the
                    // JSON has parsed.
                    return null;
            }

        } catch (JSONException e) {
            // After the stack trace is printed, execution falls through to the final null, so
            // callers get the same null for a parse failure and for an unknown id.
            e.printStackTrace();
        }

        return null;
    }
}
