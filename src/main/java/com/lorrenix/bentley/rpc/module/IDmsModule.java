package com.lorrenix.bentley.rpc.module;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.rpc.Module;

/**
 * Entry points of the Dms module reached through RpcModule. Each takes the context to start from.
 */
public interface IDmsModule extends Module {
    void openHome(Context context);

    void openWithIntent(Context context, Intent intent);

    void openDetailById(Context context, Long itemId);

    void openUrl(Context context, String url);

    void openList(Context context);

    void openOrderDetail(Context context, Long applyId);

    void openSettings(Context context);

    void openHelp(Context context);

    void openProfile(Context context);

    void openRecords(Context context);

    void openNotice(Context context);

    void openSearch(Context context);
}
