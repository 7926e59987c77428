/*
 * Implements ILogisticsModule by opening logistics screens. Each open method either builds an
 * explicit Intent and starts it on the given Context, or hands off to a static starter on the
 * target activity. createIntent instead returns an Intent for a screen chosen by name, reading its
 * arguments from a JSON string, and leaves starting it to the caller.
 */
package com.lorrenix.bentley.logistics;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.logistics.activity.CarInfoActivity;
import com.lorrenix.bentley.logistics.activity.ChooseLocalActivity;
import com.lorrenix.bentley.logistics.activity.LogisticsHomeActivity;
import com.lorrenix.bentley.logistics.activity.LogisticsOrderActivity;
import com.lorrenix.bentley.logistics.activity.LogisticsServiceActivity;
import com.lorrenix.bentley.logistics.activity.SelectCityActivity;
import com.lorrenix.bentley.logistics.activity.WayBillDetailActivity;
import com.lorrenix.bentley.rpc.module.ILogisticsModule;
import com.lorrenix.bentley.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsModule implements ILogisticsModule {

    @Override
    public void openLogistics(Context context) {
        Intent intent = new Intent(context, LogisticsHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openLogisticsService(Context context) {
        Intent intent = new Intent(context, LogisticsServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openWayBillList(Context context) {
        Intent intent = new Intent(context, LogisticsOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openCarInfo(Context context, long transportId) {
        CarInfoActivity.startById(context, transportId);
    }

    @Override
    public void openCarInfoByNo(Context context, String formNo) {
        CarInfoActivity.startByNo(context, formNo);
    }

    @Override
    public void openWayBillDetail(Context context,
            long transportId) {
        WayBillDetailActivity.start(context, transportId);
    }

    @Override
    public void openWayBillDetailByOrderNo(Context context, String orderNo) {
        WayBillDetailActivity.startByOrderNo(context, orderNo);
    }

    @Override
    public Intent createIntent(Context context, String activityName, String params) {
        // Stays null unless the name matches in the branch that params selects, so unknown names,
        // a name from the other branch, and malformed JSON all yield null.
        Intent intent = null;
        // Names in this branch need no arguments; for example createIntent(ctx, "wayBillDetail",
        // "") returns null because that name is only matched when params is non-empty.
        // activityName must be non-null, since switching on a null String throws
        // NullPointerException.
        if (StringUtils.isEmpty(params)) {
            switch (activityName) {
                case "wayBillList":
                    intent = new Intent(context, LogisticsOrderActivity.class);
                    break;
                case "selectMiniArea":
                    intent = new Intent(context, ChooseLocalActivity.class);
                    break;

                default:
                    break;
            }
        }   else {
            try {
                // A missing key or wrong type makes getLong or getInt throw JSONException, which
                // is caught below, so the method returns null instead of failing. For example,
                // params {"transportFormId":12} with "wayBillDetail" gives WayBillDetailActivity's
                // intent for id 12.
                JSONObject paramObj = new JSONObject(params);

                switch (activityName) {
                    case "wayBillDetail":
                        intent = WayBillDetailActivity.createIntent(context, paramObj.getLong("transportFormId"));
                        break;
                    case "selectLogisticsCity":
                        intent = SelectCityActivity.createIntent(context, paramObj.getInt("cityType"));
                    break;
                    default:
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return intent;
    }
}
