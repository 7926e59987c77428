package com.lorrenix.bentley.basicbiz.browser.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.route.ModuleRouteCode;
import com.lorrenix.bentley.basic.module.route.PathRoute;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basic.service.share.ShareContent;
import com.lorrenix.bentley.basicbiz.carselect.ModelSelectBaseActivity;
import com.lorrenix.bentley.basicbiz.verify.AuthGuard;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.route.IntentRouter;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理网页中打开的跳转链接（外部应用、本地页面及 js 回调）
 */
public class SchemeHelper {
    /**
     * The value "guest" means log out; any other value, including null, starts login. A missing
     * login module only prints a stack trace and shows the user nothing.
     */
    private static void openLogin(Activity activity, String params) {
        if ("guest".equals(params)) {
            SessionHelper.logout(activity);
        } else {
            try {
                SessionHelper.login(activity);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Returns true only for an in-app params URL whose type maps to TYPE_NATIVE_JUMP. Another type
     * under that prefix shows a toast and returns false, and any other URL returns false without a
     * toast.
     */
    public static boolean jumpLocally(Context context, String url) {
        if (!StringUtils.isEmpty(url) && url.startsWith("demo://b.dealer.example/params")) {
            Uri uri = Uri.parse(url);
            String typeValue = uri.getQueryParameter("type");
            PathRoute route = PathRoute.getEnum(typeValue);

            if (route == PathRoute.TYPE_NATIVE_JUMP) {
                openNativePage(context, uri);
                return true;
            } else {
                ToastUtils.show("不支持本地跳转");
            }
        }
        return false;
    }

    /**
     * Unlike handleScheme, this takes an already parsed Uri and does no prefix check. It has no
     * cases for login, pickers, session id or share, so those types fall to the default
     * IntentRouter branch.
     */
    public static void dispatchUri(Activity activity, Uri uri) {
        String typeValue = uri.getQueryParameter("type");
        String valueValue = uri.getQueryParameter("value");
        PathRoute route = PathRoute.getEnum(typeValue);
        switch (route) {
            case TYPE_TOGETHER_TRADE:
            case TYPE_GARAGE_SECOND:
                openTradePage(activity, route, valueValue, uri);
                break;
            case TYPE_NATIVE_JUMP: // 调用原生页面
                openNativePage(activity, uri);
                break;
            default:
                try {
                    // route.getPath() supplies the destination and value is passed through as the
                    // single argument; a missing target module shows the exception message as a
                    // toast.
                    IntentRouter.go(activity, route.getPath(), valueValue);
                } catch (ModuleNotAssembledException e) {
                    ToastUtils.show(e.getMessage());
                }
                break;
        }
    }

    /**
     * value is read as an integer route code and becomes -1 when StringUtils cannot parse it,
     * while jumpValue goes through raw. For example, value=12&jumpValue=abc calls
     * ModuleRouteCode.go(context, 12, "abc").
     */
    private static void openNativePage(Context context, Uri uri) {
        String valueValue = uri.getQueryParameter("value");
        String paramsValue = uri.getQueryParameter("jumpValue");
        int valueInt = StringUtils.toIntOrDefault(valueValue, -1);
        ModuleRouteCode.go(context, valueInt, paramsValue);
    }

    /**
     * Copies the query keys value, wx_type, title, message and thumb into ShareContent, with
     * message landing in content. Any absent key leaves its field unset, and the result goes only
     * to onShare.
     */
    private static void shareWeb(JsCallback callback, Uri uri) {
        ShareContent info = new ShareContent();
        info.value = uri.getQueryParameter("value");
        info.wxType = uri.getQueryParameter("wx_type");
        info.title = uri.getQueryParameter("title");
        info.content = uri.getQueryParameter("message");
        info.thumb = uri.getQueryParameter("thumb");
        callback.onShare(info);
    }

    /**
     * The first lambda is the branch that opens the page. The second is the fallback: it shows a
     * confirm dialog whose positive button opens the auth module, and a missing module there is
     * reported by toast.
     */
    private static void openTradePage(Activity activity, PathRoute route, String value, Uri uri) {
        AuthGuard.checkPersonInfoWithFallback(activity, () -> {
            try {
                // For the garage order, value is parsed as a long id (0 if unparsable) and
                // buyCarType as an int defaulting to 2, so a URL without buyCarType opens the
                // order with type 2. cityName and buyCarTypeDesc may be null.
                if (route == PathRoute.TYPE_GARAGE_SECOND) {
                    String cityName = uri.getQueryParameter("cityName");
                    String buyCarType = uri.getQueryParameter("buyCarType");
                    String buyCarTypeDesc = uri.getQueryParameter("buyCarTypeDesc");
                    ModuleLocator.getTradeModule().openGarageSecondOrder(
                            activity,
                            StringUtils.toLongOrDefault(value, 0),
                            cityName,
                            StringUtils.toIntOrDefault(buyCarType, 2),
                            buyCarTypeDesc
                    );
                } else if (route == PathRoute.TYPE_TOGETHER_TRADE) {
                    ModuleLocator.getTradeModule().openGroupCreate(activity, StringUtils.toLongOrDefault(value, 0));
                } else {
                    IntentRouter.go(activity, route.getPath(), value);
                }
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getMessage());
            }
        }, () -> DialogUtils.showConfirm(activity, null, "您尚未通过实名认证,只有通过认证的用户才能下单",
                "去认证", (dialog, which) -> {
                    try {
                        ModuleLocator.getAuthModule().openAuth(activity);
                    } catch (ModuleNotAssembledException e) {
                        ToastUtils.show(e.getMessage());
                    }
                }, "取消", null));
    }

    /**
     * The picker result is returned to the page only when modelName is non-blank; otherwise
     * nothing is sent. The JSON carries eleven fields under fixed key names, passed to onCallJs as
     * "selectModel".
     */
    private static void selectModel(Activity activity, JsCallback callback) {
        ModelSelectBaseActivity.launch(activity, ModelSelectBaseActivity.class, new ModelSelectBaseActivity.SelectOption(2).setShowSelectNoneModel(false).setShowCustomModel(false), item -> item, model -> {
            if (StringUtils.isNotBlank(model.modelName)) {
                JSONObject json = new JSONObject();
                // The put calls are chained, so a JSONException stops the remaining puts, yet the
                // partly filled object is still sent.
                try {
                    json.put("standard_id", model.specId)
                            .put("standard_name", model.standard)
                            .put("brand_id", model.brandId)
                            .put("brand_name", model.brandName)
                            .put("series_id", model.seriesId)
                            .put("series_name", model.seriesName)
                            .put("model_id", model.modelId)
                            .put("model_name", model.modelName)
                            .put("guide_price", model.guidePrice)
                            .put("selling", model.selling)
                            .put("domesticFlag", model.domesticFlag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String value = json.toString();
                callback.onCallJs("selectModel", value);
            }
        });
    }

    /**
     * params must be exactly two numeric parts split by a comma. For example, "1,305" opens the
     * color picker with 1 as an int and 305 as a long. Input such as "1", "1,2,3" or non-numeric
     * parts does nothing and sends no callback.
     */
    private static void selectColor(Activity activity, String params, JsCallback callback) {
        if (!StringUtils.isEmpty(params)) {
            boolean mult = false;
            boolean color = false;
            String[] result = params.split(",");
            if (result.length == 2) {
                mult = StringUtils.isNumber(result[0]);
                color = StringUtils.isNumber(result[1]);
            }
            if (mult && color) {
                try {
                    // The picker hands back the inner color first and the outer second. Both ids
                    // and names go into one JSON object, and a JSONException only drops the keys
                    // after the failing put.
                    ModuleLocator.getSourceModule().openSourceColor(activity, StringUtils.toIntOrDefault(result[0], 0), StringUtils.toLongOrDefault(result[1], 0), (innerSelect, outerSelect) -> {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("outerColor_id", outerSelect.valueId);
                            json.put("outerColor_name", outerSelect.getName());
                            json.put("innerColor_id", innerSelect.valueId);
                            json.put("innerColor_name", innerSelect.getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String value = json.toString();
                        callback.onCallJs("selectColor", value);
                    });
                } catch (ModuleNotAssembledException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * value becomes the long id for openModelDetail (0 if unparsable) and searchTag an int
     * defaulting to -1. A missing source module only prints a stack trace.
     */
    private static void openCarSearch(Activity activity, String params, Uri uri) {
        String searchTag = uri.getQueryParameter("searchTag");
        try {
            ModuleLocator.getSourceModule().openModelDetail(activity, StringUtils.toLongOrDefault(params, 0), StringUtils.toIntOrDefault(searchTag, -1));
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the other callbacks, which send JSON text, the session id is wrapped in single
     * quotes, so abc is sent as 'abc'.
     */
    private static void getSessionId(JsCallback callback) {
        callback.onCallJs("setSessionId", String.format("'%s'", SessionHolder.getSessionId()));
    }


    /**
     * Returns true whenever the URL matched a known prefix, even when the target app is missing or
     * a module fails. It returns false for an unknown prefix, and also returns false with an error
     * toast when the URL is empty or the activity is not a BaseFragmentActivity.
     */
    public static boolean handleScheme(Activity activity, String url, JsCallback callback) {
        boolean result = true;
        if (!StringUtils.isEmpty(url) && activity instanceof BaseFragmentActivity) {
            if (url.startsWith("bdapp://map") || url.startsWith("amapuri://") || url.startsWith("com.icbc.androidclient://") || url.startsWith("alipays://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                PackageManager pm = activity.getPackageManager();
                // resolveActivity with MATCH_DEFAULT_ONLY checks that an installed app handles the
                // scheme, so startActivity is called only when one was found and
                // ActivityNotFoundException is avoided.
                if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    activity.startActivity(intent);
                } else {
                    ToastUtils.show("系统未安装跳转应用");
                }
            } else if(url.startsWith("hdn://")) {
                PackageManager manager = activity.getPackageManager();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launch activity, which leads to the same toast as above.
                Intent openicbc = manager.getLaunchIntentForPackage("com.symetor.leye");
                if (openicbc == null) {
                    ToastUtils.show("系统未安装跳转应用");
                }else{
                    activity.startActivity(openicbc);
                }

            } else if (url.startsWith("demo://b.dealer.example/params")) {

                // Each in-app params URL is written in full to the error log before routing.
                Logger.error("SchemeHelper",url);

                Uri uri = Uri.parse(url);
                String typeValue = uri.getQueryParameter("type");
                String valueValue = uri.getQueryParameter("value");
                PathRoute route = PathRoute.getEnum(typeValue);
                switch (route) {
                    case TYPE_LOGIN:
                        openLogin(activity, valueValue);
                        break;
                    case TYPE_TOGETHER_TRADE:
                    case TYPE_GARAGE_SECOND:
                        openTradePage(activity, route, valueValue, uri);
                        // The analytics event is sent right after the auth gate is requested,
                        // whether or not the trade page ends up opening.
                        AnalyticsHelper.sendPageEvent(activity, "ensure_source_car_create_click");
                        break;
                    case TYPE_SELECT_MODEL:
                        selectModel(activity, callback);
                        break;
                    case TYPE_MODEL_DETAIL:
                        openCarSearch(activity, valueValue, uri);
                        break;
                    case TYPE_SELECT_COLOR:
                        selectColor(activity, valueValue, callback);
                        break;
                    case TYPE_GET_SESSION_ID:
                        getSessionId(callback);
                        break;
                    case TYPE_SHARE_WEB:
                        shareWeb(callback, uri);
                        break;
                    case TYPE_NATIVE_JUMP:
                        openNativePage(activity, uri); // 调用原生页面
                        break;
                    default: {
                        try {
                            IntentRouter.go(activity, route.getPath(), valueValue);
                        } catch (ModuleNotAssembledException e) {
                            ToastUtils.show(e.getMessage());
                        }
                        break;
                    }
                }
            } else {
                result = false;
            }
        } else {
            ToastUtils.show("跳转出错！请联系技术人员处理");
            result = false;
        }
        return result;
    }

    /**
     * Implemented by the caller of handleScheme. selectModel, selectColor and getSessionId answer
     * through onCallJs, and shareWeb hands its content to onShare.
     */
    public interface JsCallback {
        void onShare(ShareContent info);

        void onCallJs(String methodName, String params);//注意 methodName 必须和web端实现的一致

    }
}
