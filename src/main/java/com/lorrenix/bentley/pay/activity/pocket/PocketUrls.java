/*
 * Builds pay-centre page URLs by resolving a relative path through ApiUrls.resolveFawUrl and
 * appending the account type as the accountType query parameter.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;

public class PocketUrls {

    /**
     * 获取账号首页
     */
    public static String getSaveIndexUrl(int accountType) {
        String url = WebLauncher.appendParam(ApiUrls.resolveFawUrl("payCenter/saveIndex"), "accountType", String.valueOf(accountType));
        return url;
    }

    /**
     * 获取开通账户url
     */
    public static String getOpenAccountUrl(int accountType) {
        String url = WebLauncher.appendParam(ApiUrls.resolveFawUrl("payCenter/openAccount"), "accountType", String.valueOf(accountType));
        return url;
    }
}
