/*
 * Declares entry points for account verification and bank-card screens. The void methods start a
 * screen from a Context. The Intent methods return an Intent and leave launching it to the caller.
 * Card ids and the manage flags are boxed, so callers can pass null.
 */
package com.lorrenix.bentley.rpc.module;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.rpc.IntentProvider;
import com.lorrenix.bentley.rpc.Module;

public interface IAuthModule extends Module, IntentProvider {
    void openAuth(Context context);

    void openBankCardEdit(Context context, Long cardId);
    void openAuthAfterRegister(Context context);
    void startVerify(Context context);
    void startCompanyAuth(Context context);
    void openAuthPage(Context context);
    void openBankCardBind(Context context, Long cardId);
    void openPersonVerify(Context context);
    void openRealNameAuth(Context context);

    Intent createBoundCardIntent(Context context, String company);

    Intent createBindCardIntent(Context context, Boolean fromManage, String company, Long cardId);

    Intent getBankCardManagerIntent(Context context, String company);

    Intent getBankCardBindIntent(Context context, Boolean isManage, String company, Long cardId);
}
