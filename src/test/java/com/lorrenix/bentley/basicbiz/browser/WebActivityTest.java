/*
 * Exercises WebActivity on Robolectric's platform WebView. openPage opens a local page through the
 * browser module's openUrl, builds the activity from the started intent, and keeps the inner
 * WebView and the JsBridge added to it as MhcJsBridge. The tests then act as the page would,
 * calling bridge methods or the WebViewClient, WebChromeClient and DownloadListener found on the
 * WebView, and read the outcome from the shadow's last loaded URL, the next started activity or a
 * system service. Each test gets a fresh activity from openPage.
 */
package com.lorrenix.bentley.basicbiz.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.card.BankListActivity;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.browser.bridge.JsBridge;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The in-app browser: the browser module's openUrl starts WebActivity, which loads the page with
 * the app's parameters; the page talks to the app through the JS bridge that WebFragment registers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class WebActivityTest {

    private WebActivity activity;
    /**
     * Platform WebView inside the web_view widget; its shadow records loaded URLs, clients and
     * JavaScript interfaces.
     */
    private android.webkit.WebView page;
    /**
     * Object the page calls into, read back from the interfaces added to page under MhcJsBridge.
     */
    private JsBridge bridge;

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        // A plain Activity is the caller so the intent openUrl starts can be read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getBrowserModule().openUrl(host, "http://127.0.0.1:8080/notice.html");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Idling runs the work posted during setup, so the page is loaded and the bridge added
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        page = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.web_view)).getView();
        bridge = (JsBridge) shadowOf(page).getJavascriptInterface("MhcJsBridge");
    }

    @Test
    public void pageLoadsWithTheAppsParametersAndSetsTheTitle() throws Exception {
        // The app's parameters follow the ? of the address, from=app among them.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/notice.html?"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("from=app"));

        // The call is JSON with method_name and params, where params is itself a JSON string,
        // hence the double escaping; here it carries the title Notice.
        bridge.callNative("{\"method_name\":\"updateNavTitle\",\"params\":\"{\\\"title\\\":\\\"Notice\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notice", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        Screens.save(activity, "browser");
    }

    @Test
    public void aLinkToAnOutsideSiteOpensInTheBrowserNotInThePage() {
        // An outside host is not loaded into the page: the last URL stays the first page, and an
        // ACTION_VIEW intent with that address is started instead.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://outside.example/login.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/notice.html?"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://outside.example/login.html", browser.getDataString());

        // A link on the same host loads in the page, again with the parameters appended.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8080/next.html");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/next.html?"));
    }

    @Test
    public void bankFaceCheckAskedByThePageFailsWithoutTheVendorSdk() {
        // Camera and storage are granted first; the face check's failure comes back as a loaded
        // javascript: URL calling faceFail with the error text, and only its start is checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.ccbBankFace("{\"name\":\"张三\",\"cid\":\"11010519491231002X\",\"no\":\"13800000000\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript: faceFail(\"liveness error 1203\")"));
    }

    @Test
    public void aModuleCallOpensItsScreenAndItsResultReturnsToThePage() {
        // bankDeposit starts BankListActivity, whose result the activity passes back to the page.
        bridge.bankDeposit();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BankListActivity.class.getName(), started.getComponent().getClassName());

        // The result intent is built by WebBridgeHelper from the started one; its JSON becomes the
        // argument of window.getBankDeposit in the script loaded into the page.
        Intent result = WebBridgeHelper.createCallbackIntent(started, "{\"bankName\":\"工商银行\"}");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.contains("window.getBankDeposit({\"bankName\":\"工商银行\"})"));
    }

    @Test
    public void aChosenFileGoesToThePageAndAStartedDownloadIsQueued() {
        // A one-element array lets the lambda keep the URIs that the page would be given.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        WebChromeClient client = shadowOf(page).getWebChromeClient();
        // The chooser params are written out; createIntent returns pick, and the activity starts a
        // GET_CONTENT intent for the choice.
        client.onShowFileChooser(page, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return pick; }
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        // RESULT_OK with one data URI must hand the callback an array holding just that URI.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        // The file name comes from the Content-Disposition value, here contract.pdf, which appears
        // in the toast; one request must be queued with DownloadManager.
        shadowOf(page).getDownloadListener().onDownloadStart("http://127.0.0.1:8080/files/contract.pdf",
                "", "attachment; filename=contract.pdf", "application/pdf", 100);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("开始下载： contract.pdf", Screens.toast());
    }
}
