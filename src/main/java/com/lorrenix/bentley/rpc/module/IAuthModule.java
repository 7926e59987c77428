package com.lorrenix.bentley.rpc.module;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.rpc.IntentProvider;
import com.lorrenix.bentley.rpc.Module;

/**
 * Several parameters are boxed (Long, Boolean), so callers may pass null. The implementation
 * decides what null means.
 */
public interface IAuthModule extends Module, IntentProvider {
    void openAuth(Context context);

    void openAuthDetail(Context context, Long authId);
    void start(Context context);
    void startVerify(Context context);
    void startCompanyAuth(Context context);
    void openAuthPage(Context context);
    void openAuthPageWithId(Context context, Long cardId);
    void openPersonVerify(Context context);
    void openRealNameAuth(Context context);

    Intent createBoundCardIntent(Context context, String company);

    Intent createBindCardIntent(Context context, Boolean fromManage, String company, Long cardId);

    Intent getAuthIntent(Context context, String token);

    Intent getLoginIntent(Context context, Boolean needInitUser, String token, Long bidId);
}
