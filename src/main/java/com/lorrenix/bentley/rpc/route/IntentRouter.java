/*
 * Turns a path string plus an optional value into a screen launch by calling the matching open
 * method on a module fetched from ModuleLocator. go tests the browser path first. It then asks the
 * trade, source, seek, logistics and pay helpers in that order, each returning true once it has
 * handled one of its exact paths. Finally it compares the remaining platform, auth and msg paths
 * itself. Matching is exact string equality, and a path that nothing matches is only logged.
 */
package com.lorrenix.bentley.rpc.route;

import android.content.Context;

import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

public class IntentRouter {

    /**
     * Any ModuleLocator getter reached here can throw ModuleNotAssembledException, which go does
     * not catch, so a route to an absent module ends in that exception after the locator has
     * reported it. A module is loaded only when its path matches, because each getter call sits
     * inside the matching branch.
     */
    public static void go(Context context, String path, String value) {
        Logger.printInfo("IntentUtil.go()\npath: " + path + "\n" + "value: " + value);
        // Paths that StringUtils.isEmpty accepts stop here with a log line, before any equals call
        // on path and before any module is loaded.
        if (StringUtils.isEmpty(path)) {
            Logger.printInfo("The pathValue is empty ! Please check out!");
            return;
        }

        // The browser path is tested ahead of all helpers. Its value goes through toStringOrEmpty,
        // as the string ids in routeTrade do.
        if (path.equals("activity://platform/web")) {
            ModuleLocator.getBrowserModule().openUrl(context, StringUtils.toStringOrEmpty(value));
        } else if (routeTrade(context, path, value)) {
            Logger.printInfo("TradeModule!");
        } else if (routeSource(context, path, value)) {
            Logger.printInfo("SkuModule!");
        } else if (routeSeek(context, path, value)) {
            Logger.printInfo("SeekModule!");
        } else if (routeLogistics(context, path, value)) {
            Logger.printInfo("LogisticsModule!");
        } else if (routePay(context, path,value)) {
            Logger.printInfo("PayModule!");
        } else if (path.equals("activity://platform/main")) {
            ModuleLocator.getPlatformModule().openPlatform(context);
        } else if (path.equals("activity://msg/message")) {
            ModuleLocator.getPlatformModule().openPublish(context);
        } else if (path.equals("activity://platform/sellCar")) {
            ModuleLocator.getPlatformModule().openSellCar(context);
        } else if (path.equals("activity://platform/main/invite")) {
            ModuleLocator.getPlatformModule().openInvite(context);
        } else if (path.equals("activity://auth/infoAuth")) {
            ModuleLocator.getAuthModule().openAuth(context);
        } else if (path.equals("activity_edit_bank_card")) {
            // The bank card id goes through toLongOrDefault with -1L as its second argument. The
            // activity_ and fragment_ names here are plain keys, compared the same way as the
            // URI-style ones.
            ModuleLocator.getAuthModule().openBankCardEdit(context, StringUtils.toLongOrDefault(value, -1L));
        } else if (path.equals("fragment_platform_resource")) {
            ModuleLocator.getPlatformModule().openRecommendSource(context);
        } else if (path.equals("fragment_platform_user")) {
            ModuleLocator.getPlatformModule().openMine(context);
        } else if (path.equals("activity_customer_service")) {
            ModuleLocator.getPlatformModule().openPlatformFeedback(context);
        } else if (path.equals("activity_login")) {
            ModuleLocator.getPlatformModule().openLoginAsNewTask(context);
        } else if (path.equals("activity://platform/employee")) {
            ModuleLocator.getPlatformModule().openAccountManage(context);
        } else if (path.equals("activity://platform/allService")) {
            ModuleLocator.getPlatformModule().openAllService(context);
        } else if (path.equals("activity://platform/myChatSign")) {
            ModuleLocator.getPlatformModule().openSignChatList(context);
        } else {
            Logger.printInfo("The Class is Null or The Type is wrong ! Please check out! pathValue = " + path);
        }
    }

    /**
     * Matches the three pay paths. hasActivity starts true and only the final else clears it, so
     * the result says whether a launch happened. value is not read here.
     */
    private static boolean routePay(Context context, String path, String value) {
        boolean hasActivity = true;
        if (path.equals("activity://pay/depositoryAccount")) {
            ModuleLocator.getPayModule().openPocket(context);
        } else if (path.equals("activity://pay/myBalance")) {
            ModuleLocator.getPayModule().openWallet(context);
        } else if (path.equals("activity://pay/myBankcard")) {
            ModuleLocator.getPayModule().openBankPayUse(context);
        } else {
            hasActivity = false;
        }
        return hasActivity;
    }

    /**
     * Seek paths. The two detail ids use -1L as the toLongOrDefault second argument, unlike the 0L
     * used in the source and logistics helpers.
     */
    private static boolean routeSeek(Context context, String path, String value) {
        boolean hasActivity =true;
        if (path.equals("activity://seek/detail")) {
            ModuleLocator.getSeekModule().openSeekDetail(context, StringUtils.toLongOrDefault(value, -1L));
        } else if (path.equals("fragment_seek_search")) {
            ModuleLocator.getSeekModule().openServiceCenter(context);
        } else if (path.equals("activity://seek/my_bid_detail")) {
            ModuleLocator.getSeekModule().openMyBidDetail(context, StringUtils.toLongOrDefault(value, -1L));
        } else if (path.equals("fragment_seek_my_clue")) {
            ModuleLocator.getSeekModule().openMyClues(context);
        } else if (path.equals("fragment_seek_quote")) {
            ModuleLocator.getSeekModule().openMyQuotations(context);
        } else if (path.equals("path_seek_publish")) {
            ModuleLocator.getSeekModule().openPublishChooser(context);
        } else if (path.equals("path_seek_bid_publish")) {
            // Both publish paths call openSeekPublish and differ only in the boolean: false for
            // the bid path, true for the normal one.
            ModuleLocator.getSeekModule().openSeekPublish(context,false);
        } else if (path.equals("path_seek_normal_publish")) {
            ModuleLocator.getSeekModule().openSeekPublish(context,true);
        } else if (path.equals("activity://seek/mySeekCar")) {
            ModuleLocator.getSeekModule().openMySeeks(context);
        } else {
            hasActivity = false;
        }
        return hasActivity;
    }

    /**
     * Source paths. Most ids pass through toLongOrDefault with 0L, while batchList uses -1L
     * instead.
     */
    private static boolean routeSource(Context context, String path, String value) {
        boolean hasActivity =true;
        if (path.equals("activity://source/detail")) {
            ModuleLocator.getSourceModule().openSkuDetail(context, StringUtils.toLongOrDefault(value, 0L));
        } else if (path.equals("activity://source/list")) {
            // The list path forwards value as received, so a null value reaches openSkuList
            // unchanged.
            ModuleLocator.getSourceModule().openSkuList(context, value);
        } else if (path.equals("activity://source/manager")) {
            ModuleLocator.getSourceModule().openSourceManager(context);
        } else if (path.equals("activity://source/detail")) {
            ModuleLocator.getSourceModule().openSkuDetail(context, StringUtils.toLongOrDefault(value, 0L));
        } else if (path.equals("activity://source/sellerDetail")) {
            // Seller detail gets the constant 1 before the converted id, and null as its last
            // argument.
            ModuleLocator.getSourceModule().openSellerDetail(context, 1, StringUtils.toLongOrDefault(value, 0L), null);
        } else if (path.equals("activity://source/modelDetail")) {
            ModuleLocator.getSourceModule().openModelDetail(context, StringUtils.toLongOrDefault(value, 0L));
        } else if (path.equals("activity://source/batchList")) {
            ModuleLocator.getSourceModule().openBatchList(context, StringUtils.toLongOrDefault(value, -1L));
        } else if (path.equals("path_source_publish")) {
            ModuleLocator.getSourceModule().openSourcePublish(context);
        } else if (path.equals("path_source_normal_publish")) {
            ModuleLocator.getSourceModule().openSourceNormalPublish(context);
        } else if ("activity://source/publishChoose".equals(path)) {
            // publishChoose and path_source_publish lead to the same openSourcePublish call; the
            // normal-publish key uses a separate method.
            ModuleLocator.getSourceModule().openSourcePublish(context);
        } else if ("activity://source/subscribeManager".equals(path)) {
            ModuleLocator.getSourceModule().openSubscribeManager(context);
        } else if ("activity://source/subscribeMessage".equals(path)) {
            ModuleLocator.getSourceModule().openSubscribeMessage(context);
        } else if ("activity://source/findCrop".equals(path)) {
            ModuleLocator.getSourceModule().openSellerSearch(context);
        } else {
            hasActivity = false;
        }
        return hasActivity;
    }

    /**
     * Starts at false and sets true in each branch; the return means the same as in the other
     * helpers. "customService" and "refundDetail2" both lead to openCustomerDealDetail.
     */
    private static boolean routeTrade(Context context, String path, String value) {
        boolean hasActivity = false;

        if (path.equals("activity://trade/groupCreate")) {
            ModuleLocator.getTradeModule().openGroupCreate(context, StringUtils.toLongOrDefault(value, 0L));
            hasActivity = true;
        } else if (path.equals("activity://trade/garageSecondOrder")) {
            // Garage second order passes the converted id along with the fixed arguments "", 3 and
            // "".
            ModuleLocator.getTradeModule().openGarageSecondOrder(context, StringUtils.toLongOrDefault(value, 0L), "", 3, "");
            hasActivity = true;
        } else if (path.equals("activity://trade/garageSecondDetail")) {
            ModuleLocator.getTradeModule().openGarageSecondDetail(context, StringUtils.toStringOrEmpty(value));
            hasActivity = true;
        } else if (path.equals("activity://trade/garageSecondDetailV2")) {
            ModuleLocator.getTradeModule().openGarageSecondDetailV2(context, StringUtils.toStringOrEmpty(value));
            hasActivity = true;
        } else if (path.equals("activity://trade/groupDetail")) {
            ModuleLocator.getTradeModule().openGroupDetail(context, StringUtils.toStringOrEmpty(value));
            hasActivity = true;
        } else if (path.equals("activity://trade/seekBidDetail")) {
            // Unlike the other branches, this one gets an Intent from the trade module and starts
            // it itself with the caller's context.
            context.startActivity(ModuleLocator.getTradeModule().getSeekOrderDetailIntent(context, StringUtils.toStringOrEmpty(value)));
            hasActivity = true;
        } else if (path.equals("activity://trade/orderList")) {
            // Both order-list paths open the same screen, with true for the plain path and false
            // for orderListSell.
            ModuleLocator.getTradeModule().openOrderList(context, true);
            hasActivity = true;
        } else if (path.equals("activity://trade/orderListSell")) {
            ModuleLocator.getTradeModule().openOrderList(context, false);
            hasActivity = true;
        } else if (path.equals("activity://trade/ensureDetail")) {
            ModuleLocator.getTradeModule().openEnsureOrderDetail(context, StringUtils.toStringOrEmpty(value));
            hasActivity = true;
        } else if (path.equals("activity://trade/ensureDetailV2")) {
            ModuleLocator.getTradeModule().openEnsureOrderDetailV2(context, StringUtils.toStringOrEmpty(value));
            hasActivity = true;
        } else if (path.equals("activity://trade/customService")) {
            ModuleLocator.getTradeModule().openCustomerDealDetail(context, StringUtils.toStringOrEmpty(value));
            hasActivity = true;
        } else if (path.equals("activity://trade/refundDetail")) {
            ModuleLocator.getTradeModule().openRefundDetail(context, StringUtils.toStringOrEmpty(value));
            hasActivity = true;
        } else if (path.equals("activity://trade/refundDetail2")) {
            ModuleLocator.getTradeModule().openCustomerDealDetail(context, StringUtils.toStringOrEmpty(value));
            hasActivity = true;
        } else if (path.equals("activity://trade/buyerGuarantee")) {
            ModuleLocator.getTradeModule().openBuyerGuarantee(context);
            hasActivity = true;
        }

        return hasActivity;
    }

    /**
     * Logistics paths. The by-id variants convert value with 0L as the default argument, while the
     * by-number variants pass the raw string through, null included.
     */
    private static boolean routeLogistics(Context context, String path, String value) {
        boolean hasActivity = true;
        if (path.equals("activity://logistics/home")) {
            ModuleLocator.getLogisticsModule().openLogistics(context);
        } else if (path.equals("activity://logistics/waybillDetail")) {
            ModuleLocator.getLogisticsModule().openWayBillDetail(context, StringUtils.toLongOrDefault(value, 0L));
        } else if (path.equals("activity://logistics/waybillDetailByNo")) {
            ModuleLocator.getLogisticsModule().openWayBillDetailByOrderNo(context, value);
        } else if (path.equals("activity://logistics/carInfo_by_id")) {
            ModuleLocator.getLogisticsModule().openCarInfo(context, StringUtils.toLongOrDefault(value, 0L));
        } else if (path.equals("activity://logistics/carInfo_by_no")) {
            ModuleLocator.getLogisticsModule().openCarInfoByNo(context, value);
        } else if (path.equals("activity://logistics/waybillList")) {
            ModuleLocator.getLogisticsModule().openWayBillList(context);
        } else if (path.equals("activity://logistics/publish")) {
            ModuleLocator.getLogisticsModule().openLogisticsService(context);
        } else {
            hasActivity = false;
        }
        return hasActivity;
    }
}
