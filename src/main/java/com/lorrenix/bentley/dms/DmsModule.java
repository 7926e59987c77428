/*
 * Implements IDmsModule, the entry points used to open DMS screens; DmsHomeActivity itself reaches
 * openHome through ModuleLocator.getDmsModule. Each method builds an Intent, either directly from
 * a class or through a screen's own factory, and starts it from the caller's Context. The Context
 * must be able to start activities. No method adds flags or checks its arguments, except for
 * openWithIntent's null case.
 */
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
 * Each method only starts the activity shown in its body.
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
        // A null intent is replaced by an empty one so that newIntentFromLogo can read its data,
        // which is then null; only the data is carried over, not the extras.
        if (null == intent) {
            intent = new Intent();
        }
        context.startActivity(DmsHomeActivity.newIntentFromLogo(context, intent));
    }

    @Override
    public void openApply(Context context) {
        context.startActivity(new Intent(context, DmsApplyActivity.class));
    }

    @Override
    public void openClue(Context context) {
        context.startActivity(new Intent(context, ClueActivity.class));
    }

    @Override
    public void openClueDetail(Context context, Long clueId) {
        // clueId is passed on as it is; a null Long is not checked here.
        context.startActivity(ClueDetailActivity.newIntent(context, clueId));
    }

    @Override
    public void openCommentDetail(Context context, Long id) {
        context.startActivity(CommentDetailActivity.newIntent(context, id, false, false));
    }

    @Override
    public void openClueBatchList(Context context, String clientIds) {
        context.startActivity(ClueBatchListActivity.newIntent(context, clientIds));
    }

    @Override
    public void openSaleTodo(Context context) {
        context.startActivity(new Intent(context, SaleTodoActivity.class));
    }

    @Override
    public void openReport(Context context) {
        context.startActivity(new Intent(context, DmsReportActivity.class));
    }

    @Override
    public void openParamsSetting(Context context) {
        context.startActivity(new Intent(context, ParamsSettingActivity.class));
    }

    @Override
    public void openCustomerMobile(Context context) {
        Intent intent = new Intent(context, CustomerMobileActivity.class);
        // The extra key is spelled form_dms_index, and the receiving screen must read the same
        // spelling.
        intent.putExtra("form_dms_index",true);
        context.startActivity(intent);
    }

    @Override
    public void openClueTodo(Context context) {
        // The intent comes from ClueTodoActivity's default factory rather than from a plain class
        // Intent.
        context.startActivity(ClueTodoActivity.createDefaultIntent(context));
    }


}
