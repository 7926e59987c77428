/*
 * Sends the logged-in user's profile to the Unicorn customer-service SDK, and logs the user out of
 * it. One YSFOptions object is built on first use and kept in a static field. updateUserInfo sets
 * that object's UI customization, pushes the options to the SDK, then sets the user. The user data
 * goes to the SDK as a JSON array string of key/value entries, and four entries also carry Chinese
 * display labels.
 */
package com.lorrenix.bentley.util;

import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHelper {

    /**
     * Shared across calls; each updateUserInfo replaces its uiCustomization before passing it to
     * Unicorn.updateOptions.
     */
    private static YSFOptions options;

    /**
     * Builds the options only on first use, with default status-bar and power-saving configs and a
     * click handler for message links.
     */
    private static YSFOptions getOptions() {
        if (options == null) {
            options = new YSFOptions();
            options.statusBarNotificationConfig = new StatusBarNotificationConfig();
            options.savePowerConfig = new SavePowerConfig();
            // Links clicked inside chat messages open through the browser module. If that module
            // is not assembled, the exception is printed and the click does nothing.
            options.onMessageItemClickListener = (pContext, pUrl) -> {
                try {
                    ModuleLocator.getBrowserModule().openUrl(pContext, pUrl);
                } catch (ModuleNotAssembledException e) {
                    e.printStackTrace();
                }
            };
        }
        return options;
    }

    public static void updateUserInfo(UserInfo pUserInfo) {
        // A null user leaves the SDK state unchanged.
        if (pUserInfo != null) {
            YSFUserInfo userInfo = new YSFUserInfo();
            // The mobile number serves both as the SDK user id and as the mobile_phone entry.
            userInfo.userId = pUserInfo.mMobile;

            JSONArray array = new JSONArray();
            // The index only picks one fixed entry per pass, so the array always holds eight
            // objects in this order: real_name, mobile_phone, email, avatar, corp_name, user_type,
            // person_verify_state, corp_verify_state. The default branch is never reached.
            for (int i = 0; i < 8; i++) {
                // org.json's put removes the mapping when the value is null. A missing field
                // therefore leaves its entry with only its key, plus its label for entries 4 to 7.
                JSONObject jsonObject = new JSONObject();
                switch (i) {
                    case 0:
                        try {
                            jsonObject.put("key", "real_name");
                            jsonObject.put("value", pUserInfo.getRealName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            jsonObject.put("key", "mobile_phone");
                            jsonObject.put("value", pUserInfo.mMobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            jsonObject.put("value", pUserInfo.mMail);
                            jsonObject.put("key", "email");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            jsonObject.put("key", "avatar");
                            jsonObject.put("value", pUserInfo.mAvatar);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            jsonObject.put("key", "corp_name");
                            jsonObject.put("value", pUserInfo.getCompanyName());
                            jsonObject.put("label", "公司名称");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try {
                            jsonObject.put("key", "user_type");
                            jsonObject.put("value", pUserInfo.getUserType());
                            jsonObject.put("label", "用户类型");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        try {
                            jsonObject.put("key", "person_verify_state");
                            // Unlike the raw fields above, both verify states pass through
                            // getVerifyStatus before they are sent.
                            jsonObject.put("value",pUserInfo.getVerifyStatus(pUserInfo.mPersonVerifyState));
                            jsonObject.put("label", "个人审核状态");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 7:
                        try {
                            jsonObject.put("key", "corp_verify_state");
                            jsonObject.put("value", pUserInfo.getVerifyStatus(pUserInfo.mCorpVerifyState));
                            jsonObject.put("label", "公司审核状态");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

                array.put(jsonObject);
            }
            // The SDK receives the array serialized as one string.
            userInfo.data = array.toString();

            // Centers the chat title and shows the user's avatar on the right and a fixed image
            // URL on the left.
            UICustomization uiCustomization = new UICustomization();
            uiCustomization.titleCenter = true;
            uiCustomization.rightAvatar = pUserInfo.mAvatar;
            uiCustomization.leftAvatar = "https://img.example/5A166193-3BD8-4B91-BC0C-BF1C13423F65.jpg";
            getOptions().uiCustomization = uiCustomization;

            Unicorn.updateOptions(getOptions());
            Unicorn.setUserInfo(userInfo);
        }
    }

    public static void logout() {
        // Logs out of the SDK only; the cached options stay in the static field.
        Unicorn.logout();
    }
}
