package com.lorrenix.bentley.dms;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.dms.activity.DmsHomeActivity;
import com.lorrenix.bentley.dms.activity.apply.DmsApplyActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueBatchListActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueDetailActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueTodoActivity;
import com.lorrenix.bentley.dms.activity.clue.CommentDetailActivity;
import com.lorrenix.bentley.dms.activity.customer.CustomerMobileActivity;
import com.lorrenix.bentley.dms.activity.preference.ParamsSettingActivity;
import com.lorrenix.bentley.dms.activity.report.DmsReportActivity;
import com.lorrenix.bentley.dms.activity.report.SaleTodoActivity;
import com.lorrenix.bentley.rpc.module.IDmsModule;

/**
 * Each method only starts the activity shown in its body. Callers rely on that mapping, not on the
 * method name.
 */
public class DmsModule implements IDmsModule {

    /**
     * 打开DMS模块入口界面
     */
    @Override
    public void openHome(Context context) {
        context.startActivity(DmsHomeActivity.newIntent(context));
    }

    @Override
    public void openWithIntent(Context context, Intent intent) {
        // A null intent is replaced with an empty one, so newIntentFromLogo reads null data
        // instead of failing.
        if (null == intent) {
            intent = new Intent();
        }
        // This entry sets from_logo, which makes back press reopen the home screen.
        context.startActivity(DmsHomeActivity.newIntentFromLogo(context, intent));
    }

    @Override
    public void openList(Context context) {
        context.startActivity(new Intent(context, DmsApplyActivity.class));
    }

    @Override
    public void openSettings(Context context) {
        context.startActivity(new Intent(context, ClueActivity.class));
    }

    @Override
    public void openDetailById(Context context, Long clientId) {
        context.startActivity(ClueDetailActivity.newIntent(context, clientId));
    }

    @Override
    public void openOrderDetail(Context context, Long orderId) {
        context.startActivity(CommentDetailActivity.newIntent(context, orderId, false, false));
    }

    @Override
    public void openUrl(Context context, String clientIds) {
        context.startActivity(ClueBatchListActivity.newIntent(context, clientIds));
    }

    @Override
    public void openHelp(Context context) {
        context.startActivity(new Intent(context, SaleTodoActivity.class));
    }

    @Override
    public void openProfile(Context context) {
        context.startActivity(new Intent(context, DmsReportActivity.class));
    }

    @Override
    public void openRecords(Context context) {
        context.startActivity(new Intent(context, ParamsSettingActivity.class));
    }

    @Override
    public void openNotice(Context context) {
        Intent intent = new Intent(context, CustomerMobileActivity.class);
        // The key is spelled form_dms_index; the receiving activity must read exactly this key.
        intent.putExtra("form_dms_index",true);
        context.startActivity(intent);
    }

    @Override
    public void openSearch(Context context) {
        context.startActivity(ClueTodoActivity.createDefaultIntent(context));
    }


}
