/*
 * Declares navigation entry points another module exposes. Each method needs a Context to start
 * from; some also take an Intent, a Long id, or a clientIds string passed through as given.
 */
package com.lorrenix.bentley.rpc.module;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.rpc.Module;

public interface IDmsModule extends Module {
    void openHome(Context context);

    void openWithIntent(Context context, Intent intent);

    void openClueDetail(Context context, Long clueId);

    void openClueBatchList(Context context, String clientIds);

    void openApply(Context context);

    void openCommentDetail(Context context, Long id);

    void openClue(Context context);

    void openSaleTodo(Context context);

    void openReport(Context context);

    void openParamsSetting(Context context);

    void openCustomerMobile(Context context);

    void openClueTodo(Context context);
}
