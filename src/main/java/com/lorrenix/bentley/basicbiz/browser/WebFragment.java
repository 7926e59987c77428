/*
 * Hosts one web page in an X5 WebView and connects it to native features: toolbar,
 * pull-to-refresh, file choosing, camera capture, downloads, sharing, payment, location and face
 * verification. Page scripts call the "MhcJsBridge" object, which is tagged with createdTime, and
 * the resulting WebBridgeEvent comes back over RxBus. subscribeJsCalls either handles it in
 * handleNativeAction or starts another module's screen, whose result returns through
 * onActivityResult. Results always reach the page through onCallJs. loadUrl, onPageFinished,
 * onReceivedError and reload share currentUrl, loadedUrl and loadFailed, and handler messages 0, 1
 * and 2 drive the spinner and the one-time page-data handoff. onCreateView must call bindViews
 * before initData, because initData touches every bound view.
 */
package com.lorrenix.bentley.basicbiz.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.symetor.facelib.bean.ParamsBean;
import com.symetor.facelib.impl.FaceInstance;
import com.symetor.facelib.impl.FaceInterface;
import com.google.gson.Gson;
import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.module.view.dialog.GenericSelectDialog;
import com.lorrenix.bentley.basic.module.view.toolbar.StatusBarView;
import com.lorrenix.bentley.basic.service.AppInfoUtils;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basic.service.share.ShareContent;
import com.lorrenix.bentley.basic.service.share.WeChatShare;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeEvent;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.browser.bridge.JsBridge;
import com.lorrenix.bentley.basicbiz.browser.bridge.SchemeHelper;
import com.lorrenix.bentley.basicbiz.browser.bridge.ShareHelper;
import com.lorrenix.bentley.basicbiz.cityselect.CitySelectDialog;
import com.lorrenix.bentley.entry.domain.FunctionButton;
import com.lorrenix.bentley.entry.domain.enums.ResultCode2;
import com.lorrenix.bentley.entry.domain.pay.DealResult;
import com.lorrenix.bentley.entry.domain.warehouse.CarWarehouseInfo;
import com.lorrenix.bentley.entry.event.PlaceholderModel;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.entry.events.OperationStatus;
import com.lorrenix.bentley.entry.request.NameHolder;
import com.lorrenix.bentley.entry.request.PayRequest;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.photo.PhotoIntentFactory;
import com.lorrenix.bentley.photo.util.PhotoSaveUtils;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.DeviceUtil;
import com.lorrenix.bentley.util.StringUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tendyron.liveness.impl.OnCompareResultListener;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SchemeHelper.JsCallback so that scheme handling and bridge helpers can push results
 * back into this page through onCallJs and onShare.
 */
public class WebFragment extends AbsBasePagerFragment
        implements SchemeHelper.JsCallback {

    private static final String TAG = WebFragment.class.getSimpleName();
    //用于区分JS桥事件属于哪个webview
    private final long createdTime = System.currentTimeMillis();
    /**
     * Copied from the host activity in onAttach; it only has an effect together with fromHome,
     * when initData shows the status bar view.
     */
    private boolean statusBarEnabled;
    /**
     * Read from the "from_home" argument. When true it hides the back and close buttons, shows the
     * status bar if statusBarEnabled is set, and makes isInAppUrl return true for every URL.
     */
    private boolean fromHome;
    /**
     * Passed in through newInstance. sendWarehouseInfo casts it to CarWarehouseInfo, so any other
     * payload type would throw ClassCastException when the page asks for warehouse info.
     */
    private Object nativeData;
    /**
     * Handed once to the page's getPageData function, after the first page finish and a 200 ms
     * delay (handler message 2). It is inserted verbatim as a JavaScript argument.
     */
    private String webToWebData;
    /**
     * Single-Uri chooser callback; onActivityResult answers it only for REQUEST_SELECT_FILE_CODE
     * and only when filePathCallback is null.
     */
    ValueCallback<Uri> valueCallback;
    /**
     * Filled by the page's "sendPageData" or "getSelectWarehouseInfo" bridge calls and exposed to
     * the host through getPageData.
     */
    private String pageData;
    /**
     * Keeps webToWebData from being sent again when later page finishes post message 1 and then
     * message 2.
     */
    private boolean pageDataSent = false;
    /**
     * Set from the "video" argument. When true, onShowFileChooser offers camera capture instead of
     * going straight to the system picker.
     */
    private boolean videoMode;
    private SwipeRefreshLayout refreshLayout;
    private WebView webView;
    private TextView resultText;
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backButton, closeButton;
    private TextView shareButton, customButton;
    //网站分享的数据
    private ShareContent shareInfo;
    private StatusBarView statusBar;
    //页面标题
    private String pageTitle = "";
    /**
     * Becomes non-null after the "faceCcbBank" bridge call. From then on, every permission result
     * sends the flow back into checkCameraAndDetect instead of openVideoCapture.
     */
    ParamsBean faceParams;

    /**
     * Appended to the default user agent with no separator. For a version name "3.2", the UA ends
     * in "lorrenix_dms3.2".
     */
    private static final String userAgentSuffix = "lorrenix_dms" + AppInfoUtils.getVersionName();

    /**
     * Used in three ways: exact host match for web permission grants and in isAllowedHost, and
     * substring match in isTrustedHost to skip adding user parameters.
     */
    private static final String[] trustedHosts = new String[]{"kyc.qcloud.com", "h5.esign.cn", "secure.autotrade.example"};

    /**
     * url must be non-null, because url.contains runs unconditionally. Video mode is forced on
     * when the URL carries "videoView=1" even if video is false. nativeData must implement
     * Serializable or the cast throws.
     */
    public static WebFragment newInstance(boolean showClose, String url, Object nativeData, String webToWebData, boolean video) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_close", showClose);
        bundle.putString("url", url);
        bundle.putString("web_to_web_data", webToWebData);
        bundle.putSerializable("native_to_web_data", (Serializable) nativeData);
        bundle.putBoolean("video", video || url.contains("videoView=1"));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets only "show_title" false and the url, so the toolbar is hidden and initData falls back
     * to showClose false and video false.
     */
    public static WebFragment newInstanceWithUrl(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_title", false);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run before initData, which dereferences every field assigned here.
     */
    private void bindViews(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.web_view);
        resultText = (TextView) rootView.findViewById(R.id.result_text);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        titleView = (TextView) rootView.findViewById(R.id.title);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
        shareButton = (TextView) rootView.findViewById(R.id.btn_share);
        customButton = (TextView) rootView.findViewById(R.id.btn_custom);
        statusBar = (StatusBarView) rootView.findViewById(R.id.status_bar);
    }

    /**
     * With no arguments, the defaults are showClose false, showTitle true and an empty URL. An
     * empty URL passes through normalizeUrl unchanged before it is loaded.
     */
    private void initData() {
        boolean showClose = false;
        boolean showTitle = true;
        String initUrl = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            showClose = bundle.getBoolean("show_close", false);
            showTitle = bundle.getBoolean("show_title", true);
            fromHome = bundle.getBoolean("from_home", false);
            initUrl = bundle.getString("url");
            nativeData = bundle.getSerializable("native_to_web_data");
            webToWebData = bundle.getString("web_to_web_data");
            videoMode = bundle.getBoolean("video");
        }
        if (showTitle) {

            // The back button does not navigate directly. It asks the page for a dialog config
            // through showDialogInfo, and the answer comes back as the "getDialogInfo" bridge
            // action.
            backButton.setOnClickListener(v -> showDialogInfo());
            closeButton.setOnClickListener(v -> closeWebView());

            // Back and close become visible only when show_close was requested and the fragment is
            // not on the home screen. Every other combination hides both.
            if (showClose && !fromHome) {
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }

        if (fromHome && statusBarEnabled) {
            statusBar.setVisibility(View.VISIBLE);
        }
        // resultText is the error view that onReceivedError shows; tapping it calls reload, which
        // clears loadFailed and loadedUrl so the same URL loads again.
        resultText.setText("网络连接失败，点击刷新");
        resultText.setOnClickListener(v -> {
            reload();
        });
        // Pull-to-refresh stays off until the page sends a "refreshFlag" bridge action that
        // enables it.
        refreshLayout.setEnabled(false);
        // Reports a scrollable child whenever the page is not at the top, so a swipe only starts a
        // refresh when scrollY is 0.
        refreshLayout.setOnChildScrollUpCallback((parent, child) ->
                webView.getView().getScrollY() != 0
        );
        refreshLayout.setOnRefreshListener(this::reload);
        // The clients, download listener and JS bridge are installed before the first loadUrl, so
        // the initial page already goes through shouldOverrideUrlLoading and can reach
        // MhcJsBridge.
        configWebSettings();
        Logger.error(TAG, "INIT_URL: " + initUrl);
        loadUrl(initUrl);

        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();

        // RxBus subscriptions start after the initial load is issued. They live in the base
        // class's subscriptions collection.
        subscribeEvents();
    }

    /**
     * Does nothing when the fragment has no activity, and the initial loadUrl in initData then
     * runs on a WebView with default clients and no bridge.
     */
    private void configWebSettings() {
        if (getActivity() != null) {
            webView.setInitialScale(100);
            webView.setWebChromeClient(createWebChromeClient());
            webView.setWebViewClient(createWebViewClient());
            webView.setDownloadListener(createDownloadListener());
            // Guarded by a null check inside, so repeated calls register only one receiver per
            // view lifetime.
            registerDownloadReceiver();

            configX5Extension();

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setSupportZoom(false);//不支持缩放
            webSettings.setBuiltInZoomControls(false);//伸缩
            webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
            webSettings.setSupportMultipleWindows(false);// 多窗口
            webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
            // Pages are always fetched from the network. App cache, database and DOM storage are
            // still enabled separately below, with their paths in app-private directories.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存
            webSettings.setAppCacheEnabled(true);//开启缓存应用
            webSettings.setDatabaseEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            webSettings.setAppCachePath(getActivity().getDir("appCache", Context.MODE_PRIVATE).getPath());
            webSettings.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
            webSettings.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // 在加载html之前给此页面UA尾部添加标识以区分
            webSettings.setUserAgentString(webSettings.getUserAgentString() + userAgentSuffix);

            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            webSettings.setMediaPlaybackRequiresUserGesture(false);

            // Pages reach native code through window.MhcJsBridge. createdTime is passed so the
            // events it posts can be matched back to this fragment in subscribeJsCalls.
            webView.addJavascriptInterface(new JsBridge(createdTime), "MhcJsBridge");
        }
    }

    @NonNull
    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            private boolean finishedOnce = false;
            private String lastUrl = null;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.printInfo("shouldOverrideUrlLoading: " + url);
                if (!TextUtils.isEmpty(url)) {
                    //处理拨打电话
                    if (url.trim().startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.trim()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        //拦截scheme
                    } else if (!SchemeHelper.handleScheme(getActivity(), url, WebFragment.this)) {
                        //其他链接处理
                        if (url.startsWith("http") && !isAllowedHost(url)) {
                            //站外链接交给系统浏览器打开
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else if (url.contains("esign")) {
                            // The URL is loaded only after the permission callback grants access.
                            // A denial leaves the current page in place and offers a jump to the
                            // app settings.
                            PermissionUtils.requestAuthPermission(getActivity(), new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onResult(boolean granted) {
                                    if (granted) {
                                        loadUrl(url);
                                    } else {
                                        DialogUtils.showConfirmNotCancelable(getContext(), "",
                                                "认证缺少认证的必要权限\n请点击\"设置\"-\"权限\"-打开所需权限",
                                                "设置", (dialog, which) -> PermissionUtils.openAppSettings(getContext()),
                                                "取消", null);
                                    }
                                }
                            });
                        } else if (isInAppUrl(url)) {
                            // When isInAppUrl holds, the link opens in a new web screen through
                            // WebLauncher rather than replacing the current page.
                            WebLauncher.open(getActivity(), url);
                        } else {
                            // Only reached for links that were not opened in-app. An allowed-host
                            // .apk URL is handed to the system to download or install rather than
                            // loaded here.
                            if (url.endsWith(".apk")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else if (url.startsWith("http")) {
                                Logger.printInfo("shouldOverrideUrlLoading");
                                // Goes through the fragment's own loadUrl, so user parameters are
                                // added and a URL equal to loadedUrl is skipped.
                                loadUrl(url);
                            } else {
                                // 获取 URL 对应的 Scheme 信息
                                System.out.println(url);
                                // Non-http, non-tel links that SchemeHelper declined are treated
                                // as app deep links. The scheme is first matched as a substring of
                                // installed package names; for example, scheme "foo" matches
                                // package "com.foo.app". If nothing matches, the code falls back
                                // to asking whether any activity resolves the VIEW intent.
                                String scheme = Uri.parse(url).getScheme();
                                if (scheme != null) {
                                    boolean installed = false;
                                    // 判断已安装应用是否包含该 Scheme 的应用
                                    List<PackageInfo> packageInfos = getContext().getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
                                    for (PackageInfo packageInfo : packageInfos) {
                                        if (packageInfo.packageName.contains(scheme)) {
                                            installed = true;
                                            Log.d("Package Name:", packageInfo.packageName);
                                        }
                                    }
                                    if (!installed) {
                                        installed = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(getContext().getPackageManager()) != null;
                                    }

                                    //若该应用存在，则通过 Action 方式打开，否则提示该应用不存在
                                    if (installed) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(getContext(), "应用不存在", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Log.e(WebFragment.TAG, "shouldOverrideUrlLoading: scheme is Null");
                                }
                            }
                        }
                    }
                }
                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getHandler().sendEmptyMessage(1);
                //如果没有加载失败，说明加载成功了。
                if (!loadFailed) {
                    webView.setVisibility(View.VISIBLE);
                    resultText.setVisibility(View.GONE);
                    // loadedUrl is the value isSameUrl compares against to skip duplicate loads,
                    // and it is the link used when sharing.
                    loadedUrl = url;
                    updateShareButton(loadedUrl);
                } else {
                    // On failure both are cleared, so sharing has no URL or title and the next
                    // loadUrl of the same address is not skipped.
                    loadedUrl = null;
                    pageTitle = null;
                }

                // On one manufacturer's devices only, and only for URLs containing
                // "checkPersonalFaceResult", the page's viewport meta is rewritten or added to fix
                // the width to the device and disable user scaling.
                if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                    if (url.contains("checkPersonalFaceResult")) {
                        Logger.printInfo("onPageFinished url = " + url);
                        view.evaluateJavascript("(function() {" +
                                "  var vp = document.querySelector('meta[name=viewport]');" +
                                "  if (vp) {" +
                                "    vp.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no';" +
                                "  } else {" +
                                "    vp = document.createElement('meta');" +
                                "    vp.name = 'viewport';" +
                                "    vp.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no';" +
                                "    document.head.appendChild(vp);" +
                                "  }" +
                                "})();", null);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                webView.setVisibility(View.GONE);
                resultText.setVisibility(View.VISIBLE);
            }
        };
    }

    @NonNull
    private WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                Uri origin = request.getOrigin();
                if (origin != null && "https".equals(origin.getScheme())
                        && Arrays.asList(trustedHosts).contains(origin.getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm());
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm());
                builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel());
                builder.create().show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = view.getTitle();
                if (StringUtils.isNotBlank(pageTitle)) {
                    titleView.setText(pageTitle);
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView,
                                             com.tencent.smtt.sdk.ValueCallback<Uri[]> callback,
                                             FileChooserParams fileChooserParams) {
                WebFragment.this.filePathCallback = callback;
                if (videoMode) {
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    boolean video = false;
                    for (String type : acceptTypes) {
                        if (type.contains("video")) {
                            video = true;
                            break;
                        }
                    }

                    if (video) {
                        openVideoCapture();
                    } else {
                        List<String> operations = Arrays.asList("拍照", "录像", "文件");
                        // A one-element array lets the lambda record that an item was picked, so
                        // the dismiss listener answers null only when the menu closed without a
                        // choice and the callback is not answered twice.
                        boolean[] selected = {false};
                        GenericSelectDialog<String> dialog = new GenericSelectDialog<>(getActivity(), "选择类型",
                                operations, item -> {
                            selected[0] = true;
                            switch (item) {
                                case "拍照":
                                    openImageCapture();
                                    break;
                                case "录像":
                                    openVideoCapture();
                                    break;
                                case "文件":
                                    // The file option returns under PICK_FILE_REQUEST, while both
                                    // camera options return under REQUEST_SELECT_FILE_CODE.
                                    startActivityForResult(fileChooserParams.createIntent(), PICK_FILE_REQUEST);
                                    break;
                            }
                        });
                        dialog.setOnDismissListener(dialog1 -> {
                            if (!selected[0] && filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    startActivityForResult(fileChooserParams.createIntent(), PICK_FILE_REQUEST);
                }
                return true;
            }
        };
    }

    /**
     * Hands page downloads to the system DownloadManager, saving into the public Downloads folder
     * under a name guessed from the URL, Content-Disposition and MIME type. The id-to-path entry
     * lets the receiver report the finished path. Message 1 stops the spinner, since a download
     * does not finish a page load.
     */
    private DownloadListener createDownloadListener() {
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                // 通知栏显示 下载中
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                long id = manager.enqueue(request);
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + fileName;
                downloadPaths.put(id, path);

                ToastUtils.show("开始下载： " + fileName);
                getHandler().sendEmptyMessage(1);
            }
        };
    }

    /**
     * Holds only downloads enqueued by this fragment. Entries are removed when their completion
     * broadcast arrives and cleared in onDestroyView, after which later completions are not
     * announced.
     */
    private final Map<Long, String> downloadPaths = new HashMap<>();

    private BroadcastReceiver downloadReceiver;

    /**
     * Lets onDestroyView unregister only when registration actually happened.
     */
    private boolean receiverRegistered;

    /**
     * The receiver hears every download-complete broadcast in the system. Ids not in
     * downloadPaths, such as downloads started elsewhere, are ignored.
     */
    private void registerDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.hasExtra(DownloadManager.EXTRA_DOWNLOAD_ID)) {
                        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        if (downloadPaths.containsKey(id)) {
                            ToastUtils.show("下载完成：" + downloadPaths.remove(id), Toast.LENGTH_LONG);
                        }
                    }
                }
            };

            // 添加广播监听
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            getContext().registerReceiver(downloadReceiver, intentFilter);

            receiverRegistered = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                getContext().unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                // ignored
            }
            downloadReceiver = null;
        }

        downloadPaths.clear();
    }

    /**
     * Requests the camera permission and starts a video capture whose result returns under
     * REQUEST_SELECT_FILE_CODE. On denial or a launch exception it answers the chooser with null
     * so the page is not left waiting.
     */
    private void openVideoCapture() {
        PermissionUtils.requestCameraPermission(getActivity(), granted -> {
            if (granted) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // MediaStore defines quality 1 as high quality. The following camera-facing
                    // extra is passed through as given.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    startActivityForResult(intent, REQUEST_SELECT_FILE_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                    }
                }
            } else {
                DialogUtils.showConfirmNotCancelable(getActivity(), "",
                        "拍照缺少相机的必要权限\n请点击\"设置\"-\"权限\"-打开所需权限",
                        "设置", (dialog, which) -> PermissionUtils.openAppSettings(getActivity()),
                        "取消", null);
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            }
        });
    }

    private Uri cameraImageUri;

    /**
     * Creates a FileProvider URI for a new picture file and asks the camera to write there.
     * Cameras that write to EXTRA_OUTPUT often return no data, so onActivityResult falls back to
     * cameraImageUri. Failure paths reset cameraImageUri so a stale URI is not reused.
     */
    private void openImageCapture() {
        PermissionUtils.requestCameraPermission(getActivity(), granted -> {
            if (granted) {
                try {
                    Activity activity = getActivity();
                    if (activity == null) {
                        Toast.makeText(getContext(), "打开相机失败，请退出页面重新进入", Toast.LENGTH_SHORT).show();
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                        }
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    //创建临时文件
                    File file = createImageFile();
                    // The authority is the package name plus ".android.fileprovider". FileProvider
                    // throws if no provider with that authority is declared, and the catch below
                    // then answers the chooser with null.
                    cameraImageUri = FileProvider.getUriForFile(
                            activity,
                            activity.getPackageName() + ".android.fileprovider",
                            file);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    startActivityForResult(intent, REQUEST_SELECT_FILE_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                    }
                    cameraImageUri = null;
                }
            } else {
                DialogUtils.showConfirmNotCancelable(getActivity(), "",
                        "拍照缺少相机的必要权限\n请点击\"设置\"-\"权限\"-打开所需权限",
                        "设置", (dialog, which) -> PermissionUtils.openAppSettings(getActivity()),
                        "取消", null);
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                cameraImageUri = null;
            }
        });
    }

    /**
     * Only builds a path; the file itself is left for the camera to create. The name has
     * one-second resolution, in the form IMAGE_yyyyMMdd_HHmmss.jpg, so two captures in the same
     * second get the same path. mkdir creates only the last directory level.
     */
    private File createImageFile() {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = timeStampFormat.format(new Date());
        String filePath = storageDir.getPath() + File.separator + "IMAGE_" + timeStamp + ".jpg";

        return new File(filePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (faceParams != null) {
            checkCameraAndDetect(faceParams);
        } else {
            openVideoCapture();
        }
    }

    private com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback = null;

    /**
     * Returned by the system file picker. onActivityResult answers filePathCallback with null when
     * nothing was picked.
     */
    private static final int PICK_FILE_REQUEST = 0;

    /**
     * Shared by image and video capture. onActivityResult tells the two apart only through
     * cameraImageUri.
     */
    private static final int REQUEST_SELECT_FILE_CODE = 10000;

    /**
     * The scroll-bar, client-extension and video settings are applied only when the X5 extension
     * object is available. Hiding the standard scroll bars runs in both cases.
     */
    private void configX5Extension() {
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            webView.getX5WebViewExtension().setWebViewClientExtension(new ProxyWebViewClientExtension() {
                @Override
                public Object onMiscCallBack(String s, Bundle bundle) {
                    return null;
                }
            });
            Bundle bundle = new Bundle();

            // 是/否 开启X5内核 小视频 全屏（同层播放）
            bundle.putBoolean("standardFullScreen", false);

            // 是/否 开启X5内核 小视频 全屏（横屏播放）
            bundle.putBoolean("supportLiteWnd", true);

            // X5内核 小视频默认/全屏 播放模式
            bundle.putInt("DefaultVideoScreen", 2);

            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", bundle);
        }

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Set by onReceivedError and cleared only in reload. While it is true, onPageFinished keeps
     * the error view showing.
     */
    boolean loadFailed = false;

    private boolean refreshEnabled = true;

    // 是否需要恢复刷新
    private boolean needRefresh = false;

    // 待加载的Url
    private String currentUrl = "";

    // 已经加载好的Url
    private String loadedUrl = "";

    /**
     * Clearing loadedUrl makes isSameUrl return false, so loadUrl really reloads even when
     * currentUrl has not changed.
     */
    public void reload() {
        loadFailed = false;
        loadedUrl = null;
        loadUrl(currentUrl);
    }

    /**
     * Detection starts only after the camera permission is granted. A denial shows the settings
     * prompt, and a later permission result re-enters here through onRequestPermissionsResult
     * while faceParams is set.
     */
    private void checkCameraAndDetect(ParamsBean paramsBean) {

        PermissionUtils.requestCameraPermission(getActivity(), granted -> {
            if (granted) {
                startFaceDetection(paramsBean);
            } else {
                DialogUtils.showConfirmNotCancelable(getContext(), "",
                        "拍照缺少相机的必要权限\n请点击\"设置\"-\"权限\"-打开所需权限",
                        "设置", (dialog, which) -> PermissionUtils.openAppSettings(getContext()),
                        "取消", null);
            }
        });

    }

    /**
     * Configures the shared detector with the page's parameters and starts detection. A result
     * code of "000000" passes s1 unquoted to the page's setTraceNo. Any other code passes s1
     * through JSONObject.quote to faceFail; for example, s1 "timeout" produces
     * faceFail("timeout").
     */
    private void startFaceDetection(ParamsBean paramsBean) {
        FaceInterface instance = FaceInstance.getInstance();
        instance.setParams(paramsBean);
        instance.setEsafeKey("8PPrlOYWm4b/JAx2cGVhkon4+THxgWDuy928zaK7+oR9NPTr8Q1e/yB1dA9omLvp73nIJo7tQVTETnERAsU3yiVvVCN7/9+wn5ARYZDKJtb9TE4Xe1zuyVt3z9HHC4O1iO7xK6pp5SmZTVzQ1ToQjQBnc6oPcY3Gn1cjisf1YhXqLphftQz8uwlzOPk1KzkhWeA0zGZ7qHSXa6/ZqpLAc6GUf9NsrTMcbQmN7k/drch0v+J7uk8pQR0cZ4tBWSD33Lxx4JAha2Si8dUtywr8sPs4c/iiT2z331HpVe0B8TJNRRRA72THoUZgkd0WvbmcDpxQ6+ai3Xt3Hvk3Kn/MpW/UCgdk/4+Rs4sx8/XJxSuWx+O/CEFUXFUrvOk4xCsREneJOpKunx7OfyfKTmsm3Qh4h31g0B98OYLaycJimcQ1zORVed7d99XOIAlc0UPZ9sNFYa6BEPWu7pewXU/Q1qB2XF5er9gjnMOlt9Rd/GMW9MBybI3hehKJ9ra/sEhHSEPK/V3LYr2Oe/pOYmu5FSPY+c80na3Yt3WVRl4MsdhBkqvkPGM+uKGQ8ncAySC6ol6YSL5jcHKD8j2GUtIyTB/MghrCMRE1ZPblqpdlyj0GNiUkWBTpaklZey//pGiADEOlt3qA6gQPW9gSkkTv/pHtCQ9iIgJUROW3Q35fipofHMdJsurP/jE2E99ChVtJa+luHyyKoeiX+/UmktwzEtYW7ter3Hg9lu6XaIzn+mE3gLUsEC6Lm5tayJqnFRC6MGDHX52qAROujN9PTe9tIVife6OBNJnAPFaLKeJ8a/f9A12ySugzz9llt1mbQaade+/vmdTYsnFwSROZh8nu0EBgbmY1st3SwwTFdDyqdhHWK0Iebx/+w/B10UW0hgS11Lc/wVkWEmeuCXAvtyMWdSDGu0DZMzIo12SR5+MA89PrPaDyZnOMODqhhg/mJhWU4ljEUE0sm8VpyY4df6z8fNvEJv0w5GNKPD0a2kA//Odi05X3YffmpSibXxYd43XEH6UImEIFnwWYKNQiiAOrmuHkMDNqC02SJRbCS3sKOJwkKGq+3wK+Hm/3Ffq8cHt+v6WV+OTM/tbPZBK/t0ki347hwYqg93gtgNfjkZBhm49m07Ok4u14CVwRcpXJWGhOjtIx6hXFSUU2NHSXsPyUdvDzgG5NIslfyPM7/vLHP7VmtArMkLG5Fd70Djow8iZ4UuuOJCs9eITqPrJ9K7n5QO7cO3Jj1OnR6ox87jRF4polb1Qje//fsJ+QEWGQyibW/nX59gNha5O2/tau9NgYFQ==");

        instance.startDetect(getActivity(), 2, false,
                instance.getSequences(3), new OnCompareResultListener() {
                    @Override
                    public void onCompareResult(String s, String s1) {
                        if ("000000".equals(s)) {
                            onCallJs("setTraceNo", s1);

                        } else {
                            onCallJs("faceFail", JSONObject.quote(s1));


                        }
                    }
                });

    }


    /**
     * True for every URL when fromHome is set. Otherwise it depends on the current page: from a
     * URL containing "sellCar/show.htm", links containing "barnSeconds/barnSeconds.htm" or
     * "pathName=pintuan" open in a new screen, and from "barnRelease/carSource.htm", any
     * "barnRelease/" link does.
     */
    private boolean isInAppUrl(String url) {
        return fromHome
                || (currentUrl.contains("sellCar/show.htm")
                && (url.contains("barnSeconds/barnSeconds.htm") || url.contains("pathName=pintuan")))
                || (currentUrl.contains("barnRelease/carSource.htm") && url.contains("barnRelease/"));
    }

    /**
     * Listens for native events that must reach the page. A selection with id "1" or a successful
     * deal calls the page's payCallback(). Operation results are marshalled to the main thread and
     * sent to jsHandler. A PlaceholderModel only marks the page for reload on its next show.
     */
    private void subscribeEvents() {

        subscribeJsCalls();
        subscriptions.add(RxBus.getInstance()
                .toObservable(SelectionItem.class)
                .subscribe((selectionItem) -> {
                    if (selectionItem.selectedId.equals("1")) {
                        webView.loadUrl("javascript: payCallback()");
                    }
                }));

        subscriptions.add(RxBus.getInstance()
                .toObservable(DealResult.class)
                .subscribe((dealResult) -> {
                    if (ResultCode2.isSuccess(dealResult.dealStatus)) {
                        webView.loadUrl("javascript: payCallback()");//webView刷新
                    }
                }));
        subscriptions.add(RxBus.getInstance()
                .toObservable(OperationStatus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((operationStatus) -> {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("success", operationStatus.success);
                        jsonObject.put("message", operationStatus.message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    onCallJs("jsHandler", jsonObject.toString());
                    Logger.error("webPayResult", jsonObject.toString());
                }));

        subscriptions.add(RxBus.getInstance()
                .toObservable(PlaceholderModel.class)
                .subscribe((placeholderModel -> {
                    needRefresh = true;
                })));
    }

    /**
     * Events are filtered by createdTime, so several open WebFragments do not act on each other's
     * bridge calls. The "webLocal" module is handled in this class; any other known module builds
     * an intent that starts with request code 153 and carries the page's callback name. An unknown
     * module yields no intent and is only logged.
     */
    private void subscribeJsCalls() {

        subscriptions.add(RxBus.getInstance()
                .toObservable(WebBridgeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> event.millis == createdTime)
                .subscribe(event -> {
                    try {
                        Logger.error(TAG, event.toString());

                        Intent intent = null;
                        String module = event.getModule();
                        String method = event.getMethod();
                        String param = event.getParam();
                        String methodCallback = event.getMethodCallback();

                        if ("webLocal".equals(module)) {
                            handleNativeAction(method, param, methodCallback);
                        } else {
                            switch (module) {
                                case "libPhoto":
                                    intent = PhotoIntentFactory.getInstance().createIntent(getActivity(), method, param);
                                    break;
                                case "modulePay":
                                    intent = ModuleLocator.getPayModule().createIntent(getActivity(), method, param);
                                    break;
                                case "moduleAuth":
                                    intent = ModuleLocator.getAuthModule().createIntent(getActivity(), method, param);
                                    break;
                                case "moduleTrade":
                                    intent = ModuleLocator.getTradeModule().createIntent(getActivity(), method, param);
                                    break;
                                case "app":
                                    intent = ModuleLocator.getPlatformModule().createIntent(getActivity(), method, param);
                                    break;
                                case "moduleLogistics":
                                    intent = ModuleLocator.getLogisticsModule().createIntent(getActivity(), method, param);
                                    break;
                            }

                            if (intent != null) {
                                WebBridgeHelper.putCallbackExtras(intent, methodCallback);
                                startActivityForResult(intent, 153);
                            } else {
                                Log.e(TAG, "some thing wrong!");
                            }
                        }
                    } catch (ModuleNotAssembledException e) {
                        ToastUtils.show(e.getModuleNoExistStr());
                    }
                }));
    }

    /**
     * isFeeCode -1 means the page did not send one, and the field is left unset. Failures reach
     * the page as jsHandler({"success":false,"message":...}). On success the page gets jsHandler()
     * and getPayNo('<payNo>'), and then the pay module is started with the result.
     */
    private void startUnionPay(String extOrderId, int payType, int isFeeCode) {
        PayRequest request = new PayRequest();
        request.extPayId = extOrderId;
        request.payType = payType;
        if (isFeeCode != -1) {
            request.isFeeCode = isFeeCode;
        }
        Subscription subscription = ApiClient.getInstance()
                .send(request)
                .compose(RequestTransformer.withCallbackAndToast(getContext(), new Callback() {
                    @Override
                    public void onError(String code, String message) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("success", false);
                            jsonObject.put("message", message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onCallJs("jsHandler", jsonObject.toString());
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("success", false);
                            jsonObject.put("message", "网络异常，请稍后再试");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onCallJs("jsHandler", jsonObject.toString());
                    }
                }))
                .subscribe(payResult -> {
                    onCallJs("jsHandler", "");
                    webView.loadUrl("javascript: getPayNo('" + payResult.payNo + "')");
                    try {
                        ModuleLocator.getPayModule().startPay(getActivity(), payType, payResult);
                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult:log2", requestCode + "-" + resultCode);
        if (requestCode == REQUEST_SELECT_FILE_CODE) {
            // Nothing is waiting when both callbacks are null, which can happen if the chooser was
            // already answered by a failure path.
            if (valueCallback == null && filePathCallback == null) {
                return;
            }
            Uri uri = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }
            if (filePathCallback != null) {
                if (uri == null && cameraImageUri != null) {
                    uri = cameraImageUri;
                }
                if (resultCode == Activity.RESULT_OK) {
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                    filePathCallback = null;
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{});
                    filePathCallback = null;
                }
                cameraImageUri = null;
            } else if (valueCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    valueCallback.onReceiveValue(uri);
                    valueCallback = null;
                } else {
                    valueCallback.onReceiveValue(Uri.EMPTY);
                    valueCallback = null;
                }
            }
        } else if (requestCode == PICK_FILE_REQUEST) {
            if (filePathCallback != null) {
                Uri uri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }
                if (uri == null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                    filePathCallback = null;
                }
            }
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    // Code 153 comes from module screens started in subscribeJsCalls.
                    // WebBridgeHelper turns the returned data into a script that is loaded into
                    // the page.
                    case 153:
                        String callbackScript = WebBridgeHelper.getCallbackCode(data);
                        if (StringUtils.isNotBlank(callbackScript)) {
                            Logger.error(TAG, "jsCallback: " + callbackScript);
                            webView.loadUrl(callbackScript);
                        }
                        break;

                    // Code 80 comes from openH5Page. The child page returns JSON with "eventName"
                    // and "data"; for example, {"eventName":"refresh","data":"{\"a\":1}"} runs
                    // refresh({"a":1}) here.
                    case 80:
                        String callback_data = data.getStringExtra("web_return_data");
                        if (!StringUtils.isEmpty(callback_data)) {
                            Logger.error("webCallBack", callback_data);
                            JSONObject jsonObject = null;
                            String eventName = "";
                            String data_content = "";
                            try {
                                jsonObject = new JSONObject(callback_data);
                                eventName = jsonObject.getString("eventName");
                                data_content = jsonObject.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            onCallJs(eventName, data_content);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragmentActivity) {
            statusBarEnabled = ((BaseFragmentActivity) context).statusBarTinted;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_browser, container, false);
        bindViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refreshOnShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshOnShow();
        }
    }

    /**
     * A pending PlaceholderModel event causes a full reload; otherwise the page is told it is
     * visible again through sendUnifyCallBack.
     */
    private void refreshOnShow() {
        if (needRefresh) {
            needRefresh = false;
            reload();
        } else {
            sendUnifyCallBack();
        }
    }

    private boolean unifyCallCalled = false;

    /**
     * The first show (the initial resume) only arms the flag. Every later show, for example
     * returning from another screen, calls the page's unifyCallBack().
     */
    private void sendUnifyCallBack() {
        if (unifyCallCalled) {
            onCallJs("unifyCallBack", "");
        } else {
            unifyCallCalled = true;
        }
    }

    /**
     * Asks the page for its dialog config. The page answers through the bridge as "getDialogInfo",
     * and a blank answer makes handleNativeAction go back or close.
     */
    public void showDialogInfo() {
        if (webView != null) {
            webView.loadUrl("javascript: if(window.dialogConfig){" +
                    "window.MhcJsBridge.getDialogInfo(window.dialogConfig())" +
                    "} else {" +
                    "window.MhcJsBridge.getDialogInfo(\"\")" +
                    "}");
        }
    }

    public String getPageData() {
        return pageData;
    }

    /**
     * Steps back in the page history while possible, and closes the whole screen once the history
     * is exhausted.
     */
    public void goBackOrClose() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            closeWebView();
        }
    }

    /**
     * 关闭WebView
     */
    public void closeWebView() {
        if (webView != null) {
            webView.destroy();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }


    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == 0) {
            refreshLayout.setRefreshing(true);
        } else if (msg.what == 1) {
            refreshLayout.setRefreshing(false);
            getHandler().sendEmptyMessageDelayed(2, 200);
        } else if (msg.what == 2) {
            // webToWebData is inserted as the raw argument of getPageData, so it must already be a
            // valid JavaScript expression, such as JSON object text.
            if (StringUtils.isNotBlank(webToWebData) && !pageDataSent) {
                pageDataSent = true;
                onCallJs("getPageData", webToWebData);
            }
        }
    }

    @Override
    public void onShare(ShareContent shareContent) {
        ShareHelper.share(getActivity(), shareContent, loadedUrl, pageTitle);
    }

    @Override
    public void onCallJs(String jsFunction, String jsContent) {
        webView.loadUrl(String.format("javascript: %s(%s)", jsFunction, jsContent));
        Logger.error("jsFunction", String.format("javascript: %s(%s)", jsFunction, jsContent));
    }

    private void loadUrl(String url) {
        url = normalizeUrl(url);
        if (isTrustedHost(url)) {
            currentUrl = url;
        } else {
            currentUrl = WebLauncher.appendUserParams(url);
        }
        if (!isSameUrl(currentUrl, loadedUrl)) {
            Logger.error(TAG, "LOAD_URL: " + currentUrl);
            webView.loadUrl(currentUrl);
            getHandler().sendEmptyMessage(0);
        }
    }

    /**
     * Matches when a trusted host name appears anywhere in the URL text, unlike isAllowedHost and
     * onPermissionRequest, which compare the parsed host exactly.
     */
    private boolean isTrustedHost(String url) {
        boolean trusted = false;
        for (String trustedHost : trustedHosts) {
            if (url.contains(trustedHost)) {
                trusted = true;
                break;
            }
        }
        return trusted;
    }

    //本页起始链接、应用网页及 trustedHosts 的域名可在本页内打开
    private boolean isAllowedHost(String url) {
        String host = Uri.parse(url).getHost();
        String startUrl = getArguments() == null ? null : normalizeUrl(getArguments().getString("url"));
        return host != null && (Arrays.asList(trustedHosts).contains(host)
                || host.equals(Uri.parse(ApiUrls.buildWebUrl("")).getHost())
                || (startUrl != null && host.equals(Uri.parse(startUrl).getHost())));
    }

    private String normalizeUrl(String url) {
        if (StringUtils.isNotBlank(url) && !url.contains("://")) {
            url = "https://" + url;
        }
        return url;
    }

    private boolean isSameUrl(String url1, String url2) {
        if (url1 == null || url2 == null) {
            return false;
        } else {
            if (url1.startsWith("http://") || url1.startsWith("https://")) {
                url1 = url1.replace("https://", "").replace("http://", "");
            }
            if (url2.startsWith("http://") || url2.startsWith("https://")) {
                url2 = url2.replace("https://", "").replace("http://", "");
            }
            return url1.equals(url2);
        }
    }

    /**
     * Only loaded URLs containing "share=true" get a share icon. For those, the page is asked to
     * hand its share config to the "getShareInfo" bridge action, which fills shareInfo
     * asynchronously, and a click shares whatever shareInfo holds at that moment.
     */
    private void updateShareButton(String url) {
        shareButton.setEnabled(true);
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "url不能为空");
            shareButton.setVisibility(View.GONE);
        } else {
            if (url.contains("share=true")) {
                webView.loadUrl(
                        "javascript: if (typeof window.def_wx_conf == 'string') {" +
                                "   window.MhcJsBridge.getShareInfo(window.def_wx_conf);" +
                                "} else {" +
                                "   window.MhcJsBridge.getShareInfo(JSON.stringify(window.def_wx_conf));" +
                                "}");

                shareButton.setText("");
                shareButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_icon_share, 0, 0, 0);
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(v -> {
                    ShareHelper.share(getActivity(), shareInfo, loadedUrl, pageTitle);
                    onCallJs("onClickShare", "");
                });
            } else {
                shareButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理native的执行逻辑
     */
    private void handleNativeAction(String method, String param, String methodCallback) {
        try {
            switch (method) {
                case "goMainIndex":
                    try {
                        // Switches the app's main screen to the tab index the page supplies; a
                        // missing platform module is only logged.
                        int index = new JSONObject(param).getInt("index");
                        ModuleLocator.getPlatformModule().openPlatformTab(getContext(), index);
                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                    }
                    break;
                case "openH5":
                case "openH5WithData":
                    // Both names open a new web screen for a result under code 80; the optional
                    // "params" becomes that screen's webToWebData.
                    openH5Page(param);
                    break;
                case "customRequest":
                    customRequest(param);
                    break;
                case "getAppBaseInfo":
                    sendAppInfo(methodCallback);
                    break;
                case "updateNavTitle":
                    String title = new JSONObject(param).getString("title");
                    titleView.setText(title);
                    break;
                case "setRightMenu":
                    setRightMenu(param);
                    break;
                case "pasteString":
                    String string = new JSONObject(param).getString("string");
                    if (getContext() != null && StringUtils.copyToClipboard(getContext(), string)) {
                        ToastUtils.show("内容已复制到剪切板");
                    }
                    break;
                case "sendPageData":
                    pageData = param;
                    break;
                case "refreshFlag":
                    // Lets the page turn pull-to-refresh on or off; initData starts it disabled.
                    refreshEnabled = new JSONObject(param).getBoolean("refreshFlag");
                    refreshLayout.setEnabled(refreshEnabled);
                    break;
                case "getShareInfo":
                    JSONObject shareJson = new JSONObject(param);
                    shareInfo = new ShareContent();
                    shareInfo.title = shareJson.getString("title");
                    shareInfo.content = shareJson.getString("desc");
                    shareInfo.thumb = shareJson.getString("imgUrl");
                    // The shared link is the loaded URL with the user parameters removed that
                    // loadUrl added.
                    shareInfo.value = WebLauncher.stripUserParams(loadedUrl);
                    break;
                case "savePhotos":
                    JSONArray urlArray = new JSONObject(param).getJSONArray("urls");
                    // Copies the JSON array of URLs into a plain array for PhotoSaveUtils; an
                    // empty array is passed through as-is.
                    String[] urls = new String[urlArray.length()];
                    for (int i = 0; i < urlArray.length(); i++) {
                        urls[i] = urlArray.getString(i);
                    }
                    PhotoSaveUtils.savePhotos(urls);
                    break;
                case "openWxMini":
                    JSONObject wxJson = new JSONObject(param);
                    String program = wxJson.getString("program");
                    String path = wxJson.getString("path");
                    IWXAPI api = WeChatShare.getApi();
                    // Launches only when the share API object exists; otherwise the request is
                    // dropped silently.
                    if (api != null) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = program;
                        req.path = path;
                        req.miniprogramType = 0;
                        api.sendReq(req);
                    }
                    break;
                case "selectCity":
                    JSONObject cityJson = new JSONObject(param);
                    // All three ids are required; getInt throws JSONException when one is missing
                    // or not numeric.
                    showCityPicker(cityJson.getInt("provinceId"), cityJson.getInt("cityId"), cityJson.getInt("areaId"));
                    break;

                case "unionPay":
                    // payType arrives as a string and is parsed, for example "2" becomes 2. A
                    // non-numeric value throws NumberFormatException, which this method's catch
                    // does not handle. An absent "isFeeCode" becomes -1.
                    JSONObject json = new JSONObject(param);
                    startUnionPay(
                            json.getString("extOrderId"),
                            Integer.valueOf(json.getString("payType")),
                            json.has("isFeeCode") ? json.getInt("isFeeCode") : -1);
                    break;

                case "buriedPoint":
                    reportBuriedPoint(param);
                    break;

                case "closeWebView":
                    closeWebView();
                    break;

                case "getDialogInfo":
                    // This is the page's reply to showDialogInfo. A config opens a confirm dialog
                    // whose buttons lead to goBackOrClose; no config goes back or closes at once.
                    if (StringUtils.isNotBlank(param)) {
                        JSONObject dialogJson = new JSONObject(param);
                        showConfirmDialog(
                                dialogJson.getString("dialogName"),
                                dialogJson.getString("dialogContent"),
                                dialogJson.getString("positiveTitle"),
                                dialogJson.getString("negativeTitle")
                        );
                    } else {
                        goBackOrClose();
                    }
                    break;

                case "faceCcbBank":
                    // Builds verification parameters from the page's name, certificate number and
                    // flow number, with a fresh random UUID for each call. faceParams is kept so
                    // later permission results resume detection.
                    JSONObject js = new JSONObject(param);
                    faceParams = new ParamsBean();
                    //userName
                    faceParams.Cst_Nm = js.getString("name");
                    //certNo
                    faceParams.Crdt_No = js.getString("cid");
                    //业务流程编号
                    faceParams.Rmrk_1_Rcrd_Cntnt = js.getString("no");
                    //渠道号
                    faceParams.Stm_Chnl_ID = "YOUR_CHANNEL_ID";
                    //渠道交易码
                    faceParams.Stm_Chnl_Txn_CD = "FACE-SZKD";
                    //外部接入方服务交易代码
                    faceParams.txCode = "ENCBACCommFaceModelVerify";
                    //渠道流水
                    faceParams.Comm_Auth_Fields = UUID.randomUUID().toString();
                    checkCameraAndDetect(faceParams);

                    break;

                case "getNativeLocation":
                    requestNativeLocation();
                    break;
                case "getSelectWarehouseInfo":
                    pageData = param;
                    break;
                case "getWareHouse":
                    sendWarehouseInfo();
                    break;

                case "login":
                    // The "login" action calls SessionHelper.logout with this fragment's context.
                    SessionHelper.logout(getContext());
                    break;
                case "sendFrameContractToEmailSuccess":
                case "disagreeFrameAgreemengt":
                    closeWebView();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With both button titles, a two-button dialog appears in which only the negative button goes
     * back or closes. Otherwise one button appears, titled with the positive text, or the negative
     * text if the positive is empty, or "" if both are. For example, positive "" and negative
     * "Leave" gives a single "Leave" button that goes back or closes.
     */
    private void showConfirmDialog(String title, String content, String positiveTitle, String negativeTitle) {
        if (!StringUtils.isEmpty(positiveTitle) && !StringUtils.isEmpty(negativeTitle)) {
            DialogUtils.showConfirm(getContext(), title, content, positiveTitle, null, negativeTitle,
                    (dialog, which) -> goBackOrClose());
        } else {
            DialogUtils.showMessage(getContext(), title, content,
                    StringUtils.isEmpty(positiveTitle) ? (StringUtils.isEmpty(negativeTitle) ? "" : negativeTitle) : positiveTitle,
                    (dialog, which) -> goBackOrClose());
        }
    }

    /**
     * "buriedPointName" is required; the argument and referrer fields default to "" when absent.
     */
    private void reportBuriedPoint(String param) throws JSONException {
        JSONObject json = new JSONObject(param);
        EventTracker.trackEventFull(
                json.getString("buriedPointName"),
                json.has("buriedPointArgs") ? json.getString("buriedPointArgs") : "",
                json.has("buriedRefer") ? json.getString("buriedRefer") : "");
    }

    /**
     * Opens a new web screen with code 80; the child's "web_return_data" is dispatched back into
     * this page in onActivityResult.
     */
    private void openH5Page(String param) throws JSONException {
        JSONObject json = new JSONObject(param);
        String url = json.getString("url");
        String data = json.has("params") ? json.getString("params") : "";
        Intent intent = new Intent(getActivity(), WebActivity.class);
        startActivityForResult(intent.putExtra("url", url).putExtra("web_to_web_data", data), 80);
    }

    /**
     * All three keys are required. A bad payload is printed and nothing is sent, so the page's
     * callback is never called.
     */
    private void customRequest(String param) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            String interfaceName = jsonObject.getString("interfaceName");
            String requestJsonData = jsonObject.getString("requestJsonData");
            String callBackMethodName = jsonObject.getString("callBackMethodName");

            customRequest(interfaceName, requestJsonData, callBackMethodName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends version, MAC and IP address to the page's callback; nothing is sent when the page gave
     * no callback name.
     */
    private void sendAppInfo(String methodCallback) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appVersion", AppInfoUtils.getVersionName());
        jsonObject.put("macAddress", DeviceUtil.getMacAddress(getContext()));
        jsonObject.put("ipAddress", DeviceUtil.getIpAddress(getContext()));
        if (StringUtils.isNotBlank(methodCallback)) {
            String callbackScript = WebBridgeHelper.buildCallbackScript(methodCallback, jsonObject.toString());
            webView.loadUrl(callbackScript);
        }
    }

    /**
     * Configures the custom toolbar button from the page's JSON. Its right margin is 50 dp while
     * the share icon is visible and 10 dp otherwise, so the two do not overlap. An unparsable
     * btnColor makes Color.parseColor throw IllegalArgumentException, which the JSONException
     * catch in handleNativeAction does not cover.
     */
    private void setRightMenu(String param) {
        if (!StringUtils.isEmpty(param)) {
            Gson gson = new Gson();
            FunctionButton functionButton = gson.fromJson(param, FunctionButton.class);
            if (functionButton != null) {
                customButton.setVisibility(functionButton.isShow ? View.VISIBLE : View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customButton.getLayoutParams();
                params.setMargins(0, 0, shareButton.getVisibility() == View.VISIBLE ? DensityUtils.dpToPx(50.0F) : DensityUtils.dpToPx(10.0F), 0);
                if (StringUtils.isNotBlank(functionButton.btnName)) {
                    customButton.setText(functionButton.btnName);
                    if (StringUtils.isNotBlank(functionButton.btnColor)) {
                        customButton.setTextColor(Color.parseColor(functionButton.btnColor));
                    }
                }
                if (StringUtils.isNotBlank(functionButton.btnImgUrl) && getActivity() != null) {
                    ImageLoader.getRequests(getActivity()).load(functionButton.btnImgUrl).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                            customButton.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                        }
                    });
                }
                if (functionButton.isControl) {
                    customButton.setOnClickListener(v -> {
                        // functionData is wrapped in single quotes without escaping. For example,
                        // functionName "go" and functionData "a" run go('a'), and empty data runs
                        // go().
                        String script = "javascript: " + functionButton.functionName + "(" + (StringUtils.isEmpty(functionButton.functionData) ? "" : "'" + functionButton.functionData + "'") + ")";
                        webView.loadUrl(script);
                        Logger.error("btnFunction", script);
                    });
                }
            }
        }
    }

    /**
     * Numeric and coordinate fields are sent to the page as strings. Nothing is sent when no
     * native data was passed in.
     */
    private void sendWarehouseInfo() {
        if (nativeData != null) {
            CarWarehouseInfo info = (CarWarehouseInfo) nativeData;
            JSONObject json = new JSONObject();
            try {
                json.put("startCityName", info.startWarehouseCity);
                json.put("startWarehouseId", String.valueOf(info.startWarehouseId));
                json.put("selectedWarehouseId", String.valueOf(info.chooseWarehouseId));
                json.put("selectedAddress", StringUtils.isEmpty(info.chooseWarehouseCompleteAddr) ? "" : info.chooseWarehouseCompleteAddr);
                json.put("carNum", String.valueOf(info.carNum));
                json.put("carId", String.valueOf(info.carId));
                json.put("selectedLat", String.valueOf(info.chooseWarehouseLat));
                json.put("selectedLng", String.valueOf(info.chooseWarehouseLng));
                json.put("selectedName", info.chooseWarehouseMapName);
                json.put("selectedCityName", info.chooseWarehouseShortAddr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onCallJs("setSelectWarehouseinfo", json.toString());
        }
    }

    /**
     * The context is cast to BaseFragmentActivity, so the host must be one. An empty city counts
     * as failure: code 2 with latitude and longitude 0. Success sends code 0 with real
     * coordinates.
     */
    private void requestNativeLocation() {
        if (LocationService.getInstance() != null) {
            LocationService.getInstance().locate((BaseFragmentActivity) getContext(), new LocationService.LocationCallback() {
                @Override
                public void onLocated(LocationService.LocationInfo locationInfo) {
                    String city = locationInfo != null ? locationInfo.getCity() : "";
                    String province = locationInfo != null ? locationInfo.getProvince() : "";
                    String area = locationInfo != null ? locationInfo.getDistrict() : "";
                    int code;
                    double longitude;
                    double latitude;
                    if (StringUtils.isEmpty(city)) {
                        //失败
                        code = 2;
                        longitude = 0;
                        latitude = 0;
                    } else {
                        //成功
                        code = 0;
                        assert locationInfo != null;
                        longitude = locationInfo.getLongitude();
                        latitude = locationInfo.getLatitude();
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", code);
                        json.put("provinceName", province);
                        json.put("cityName", city);
                        json.put("areaName", area);
                        json.put("lat", latitude);
                        json.put("lng", longitude);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    onCallJs("setNativeLocation", json.toString());
                }
            }, true);
        }
    }

    /**
     * The preset ids are applied after show. The page's callback fires only when province, city
     * and region are all chosen.
     */
    private void showCityPicker(int provinceId, int cityId, int areaId) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            CitySelectDialog citySelectDialog = new CitySelectDialog(getActivity(), (province, city, region) -> {
                if (province != null && city != null && region != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("provinceId", province.currentId);
                        jsonObject.put("provinceName", province.currentName);

                        jsonObject.put("cityId", city.currentId);
                        jsonObject.put("cityName", city.currentName);

                        jsonObject.put("areaId", region.currentId);
                        jsonObject.put("areaName", region.currentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    onCallJs("selectCityPickerCallBack", jsonObject.toString());
                }
            });
            citySelectDialog.show();
            citySelectDialog.setSelectedIds(provinceId, cityId, areaId);
        }
    }

    /**
     * Sends the page's raw JSON as NameHolder.name to the named interface. Server errors return
     * the server's code and message, and network failures return code "-1" with the common
     * network-error text, both as ApiResult JSON. Success returns the serialized result to the
     * same callback.
     */
    private void customRequest(String interfaceName, String jsonParams, String callBackName) {
        NameHolder requestModel = new NameHolder();
        requestModel.name = jsonParams;
        Subscription subscription = ApiClient.getInstance()
                .send(interfaceName, requestModel)
                .compose(RequestTransformer.withCallback(getContext(), new Callback() {
                    @Override
                    public void onError(String mResultCode, String mErrDesc) {
                        ApiResult<String> result = new ApiResult<>();
                        result.mErrDesc = mErrDesc;
                        result.mResultCode = mResultCode;
                        Gson gson = new Gson();
                        onCallJs(callBackName, gson.toJson(result));
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        ApiResult<String> result = new ApiResult<>();
                        result.mErrDesc = getString(R.string.common_net_error);
                        result.mResultCode = "-1";
                        Gson gson = new Gson();
                        onCallJs(callBackName, gson.toJson(result));
                    }
                }))
                .subscribe(result -> {
                    Gson gson = new Gson();
                    String jsonResult = gson.toJson(result);
                    onCallJs(callBackName, jsonResult);
                });
        subscriptions.add(subscription);
    }
}
