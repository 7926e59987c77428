/*
 * Sends callers into the authentication and bank-card screens. It opens the introduction page in a
 * web viewer, starts the verification, identity and company-search activities, and builds the
 * bank-card intents for callers that launch those screens themselves. Many public methods are
 * aliases that only call another method in this class, so changing one target changes every alias
 * that points to it. createIntent turns a type key plus optional JSON parameters into an intent
 * for bank, area or branch selection, and returns null when the key does not match or the JSON
 * cannot be read.
 */
package com.lorrenix.bentley.auth;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.auth.activity.AuthChooseCityActivity;
import com.lorrenix.bentley.auth.activity.AuthInfoActivity;
import com.lorrenix.bentley.auth.activity.CompanySearchActivity;
import com.lorrenix.bentley.auth.activity.IdentityInfoActivity;
import com.lorrenix.bentley.auth.activity.InfoAuthActivity;
import com.lorrenix.bentley.auth.activity.card.BankBranchChooseActivity;
import com.lorrenix.bentley.auth.activity.card.BankCardBindActivity;
import com.lorrenix.bentley.auth.activity.card.BankCardManagerActivity;
import com.lorrenix.bentley.auth.activity.card.BankListActivity;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.rpc.module.IAuthModule;
import com.lorrenix.bentley.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthModule implements IAuthModule {


    @Override
    public void openAuth(Context context) {
        // The relative path goes through ApiUrls.buildUrl before the video-capable web launcher
        // opens it.
        WebLauncher.openInVideo(context, ApiUrls.buildUrl("/entei/introduction"));
    }

    @Override
    public void openBankCardEdit(Context context, Long cardId) {
        // The manage flag is fixed to false and the company to an empty string, so the card id is
        // the only caller-supplied input; it is forwarded as given, even if null.
        context.startActivity(BankCardBindActivity.createIntent(context, false, "", cardId));
    }

    @Override
    public Intent getBankCardManagerIntent(Context context, String company) {
        return BankCardManagerActivity.newIntent(context, company);
    }

    @Override
    public Intent getBankCardBindIntent(Context context, Boolean isManage, String company, Long cardId) {
        return BankCardBindActivity.createIntent(context, isManage, company, cardId);
    }

    /** 认证首页 after registration (InfoAuthActivity, the home's copy with the register entry). */
    public void openAuthAfterRegister(Context context) {
        context.startActivity(InfoAuthActivity.createRegisterIntent(context));
    }

    /** 认证首页: person, company, finance and frame state. */
    public void startVerify(Context context) {
        context.startActivity(AuthInfoActivity.createIntent(context));
    }

    public void openVerify(Context context) {
        // Alias of startVerify, so it opens the same activity.
        startVerify(context);
    }

    public void openAuthPage(Context context) {
        // Another alias of startVerify.
        startVerify(context);
    }

    public void openBankCardBind(Context context, Long cardId) {
        // Alias of openBankCardEdit, so it uses the same fixed manage flag and empty company.
        openBankCardEdit(context, cardId);
    }

    /** 实名认证. */
    public void openPersonVerify(Context context) {
        // Unlike most methods here, the activity's own start helper does the launch instead of
        // context.startActivity.
        IdentityInfoActivity.start(context);
    }

    public void openRealNameAuth(Context context) {
        // Same target as openPersonVerify.
        IdentityInfoActivity.start(context);
    }

    /** 企业认证: search the company, then submit or join. */
    public void startCompanyAuth(Context context) {
        // The second argument is always 0 on this path.
        context.startActivity(CompanySearchActivity.newIntent(context, 0));
    }

    public Intent createBoundCardIntent(Context context, String company) {
        // Thin wrapper over getBankCardManagerIntent.
        return getBankCardManagerIntent(context, company);
    }

    public Intent createBindCardIntent(Context context, Boolean fromManage, String company, Long cardId) {
        // Thin wrapper; fromManage is passed through as the isManage flag.
        return getBankCardBindIntent(context, fromManage, company, cardId);
    }

    @Override
    public Intent createIntent(Context context, String type, String params) {
        Intent intent = null;
        // "bankDeposit" and "bankArea" match only when params is empty, and "branchName" only when
        // it is not, so a right key given with the wrong kind of params returns null.
        if(StringUtils.isEmpty(params)){
            switch (type){
                case "bankDeposit":
                    intent = new Intent(context, BankListActivity.class);
                    break;
                case "bankArea":
                    intent = new Intent(context, AuthChooseCityActivity.class);
                    break;
            }
        }else{
            try{
                // For example, {"bankId":3,"bankName":"B","province":"P","city":"C"} with type
                // "branchName" yields the branch chooser intent. A missing key or malformed text
                // throws JSONException instead.
                JSONObject object = new JSONObject(params);
                switch (type){
                    case "branchName":
                        long bankId = object.getLong("bankId");
                        String bankName = object.getString("bankName");
                        String province = object.getString("province");
                        String city = object.getString("city");
                        intent = BankBranchChooseActivity.createIntent(context, bankId, bankName, province, city);
                        break;
                }
            }catch (JSONException e){
                // The error is only printed and the intent stays null.
                e.printStackTrace();
            }
        }
        // The result is null for any unmatched type or failed parse, so callers must check it
        // before starting an activity.
        return intent;
    }
}
