/*
 * Drives the developer tools through Robolectric against a BackendStub. The logged-out start
 * screen opens DeveloperToolActivity, whose environment-switch row opens NetChangeActivity, and a
 * custom URL entered there must redirect the banner request; two more tests check the web jump
 * screen's hint and its bundled asset pages. The helpers next, clickRow and enterCustomUrl chain
 * the screens by taking each started intent, building the activity from it and letting the looper
 * settle. setUp and tearDown share the static ApiUrls state: the stub's URL is read before each
 * test and put back afterwards, and the environment is cleared both times so no test leaves its
 * choice to the next.
 */
package com.lorrenix.bentley.basic.service.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.login.NotLoggedInActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.develop.network.NetChangeActivity;
import com.lorrenix.bentley.basic.service.develop.web.WebJumpActivity;
import com.lorrenix.bentley.basicbiz.browser.WebActivity;
import com.lorrenix.bentley.source.activity.sku.ListSkuActivity;
import com.lorrenix.bentley.source.activity.source.SourceManagerActivity;
import com.lorrenix.bentley.basic.service.network.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendStub;

/**
 * The developer tool of the logged-out start screen: its environment switch takes a custom URL
 * (an empty one is refused), and once confirmed the app's requests go to that URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeveloperToolActivityTest {

    /**
     * Path of the banner list the start screen asks for; after the switch the same request is
     * expected under "custom/" in front of it.
     */
    private static final String BANNERS = "v1/banner/list.json";

    private BackendStub backend;
    /**
     * Base URL of the stub as ApiUrls.getOverride reports it once the stub has started; it builds
     * the custom URL and is written back in tearDown, because the main test clears the override.
     */
    private String stubUrl;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        // Read before the environment is reset, so the value found here is the one restored later.
        stubUrl = ApiUrls.getOverride();
        ApiUrls.setEnv(null);
    }

    @After
    public void tearDown() {
        // Puts back the override that the main test clears, so every test starts from the value
        // this one found.
        ApiUrls.setOverride(stubUrl);
        ApiUrls.setEnv(null);
        backend.stop();
    }

    /**
     * Waits, with a limit of 1000, for the activity that from starts, asserts it is of the given
     * type, and builds it through its lifecycle with that intent so its extras arrive as they
     * would in the app; settle then lets its first work run.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = Screens.waitForNext(from, 1000);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.settle(300);
        return activity;
    }

    private static void clickRow(View list, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case;
        // found.get(0) throws when nothing matches, so a missing label fails the test here.
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // The label is often a child of the clickable row, so parents are climbed until one has a
        // click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Screens.settle(100);
    }

    private static void enterCustomUrl(NetChangeActivity activity, String url) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_net);
        // Scrolling and settling first lets the list bind the rows around position 6;
        // findViewsWithText only sees row views that exist, and 自定义 has to be among them.
        list.scrollToPosition(6);
        Screens.settle(100);
        clickRow(list, "自定义");
        // The tap on 自定义 opens a dialog, taken as the latest one shown, which holds the edit_url
        // field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_url)).setText(url);
        // The positive button confirms; with an empty URL this gives the toast the test asserts
        // instead of a change of environment.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(100);
    }

    @Test
    public void aCustomUrlConfirmedInTheEnvironmentSwitchTakesTheRequests() throws Exception {
        NotLoggedInActivity start = Robolectric.buildActivity(NotLoggedInActivity.class).setup().get();
        // The first start screen's banner request is awaited now, so that exactly one request to
        // the plain path is on record before the switch; the last assertion counts it.
        Screens.await(backend, BANNERS);
        start.findViewById(R.id.developer_tool).performClick();
        DeveloperToolActivity tools = next(start, DeveloperToolActivity.class);
        clickRow(tools.findViewById(R.id.list), "环境切换");
        NetChangeActivity netChange = next(tools, NetChangeActivity.class);

        // An empty URL is refused with a toast, and the same screen stays usable for the second
        // entry.
        enterCustomUrl(netChange, "");
        assertEquals("url不能为空", Screens.toast());
        enterCustomUrl(netChange, stubUrl + "custom");
        // The accepted URL shows in tv_name as 自定义 followed by a colon, a space and the URL, e.g.
        // the stub URL with custom appended.
        assertEquals("自定义: " + stubUrl + "custom", ((TextView) netChange.findViewById(R.id.tv_name)).getText().toString());
        Screens.save(netChange, "dev_tool_net_change");

        // With the override cleared, the chosen environment decides where requests go; tearDown
        // restores it.
        ApiUrls.setOverride(null);
        // A tap on right_txt applies the switch, and a second start screen is then built to make a
        // fresh banner request.
        netChange.findViewById(R.id.right_txt).performClick();
        Robolectric.buildActivity(NotLoggedInActivity.class).setup();
        Screens.await(backend, "custom/" + BANNERS);
        // One request on the custom path and still only one on the plain path show that the second
        // start screen used the custom URL alone.
        assertEquals(1, backend.requests("custom/" + BANNERS).size());
        assertEquals(1, backend.requests(BANNERS).size());
    }

    /**
     * Native graphics mode makes Robolectric draw the views, so the screenshot that Screens.save
     * takes shows real drawing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void webJumpFieldSaysWhatToType() throws Exception {
        WebJumpActivity jump = Robolectric.buildActivity(WebJumpActivity.class).setup().get();
        assertEquals("请输入要打开的网址", ((EditText) jump.findViewById(R.id.et_url)).getHint().toString());
        Screens.save(jump, "dev_tool_web_jump");
    }

    /** The web jump's built-in pages (assets): each opens in the browser; the scheme pages' links open their screens, js_eval runs its box. */
    @Test
    public void eachPageOfTheWebJumpOpensAndItsFirstLinkReachesTheScreenItNames() throws Exception {
        WebJumpActivity jump = Robolectric.buildActivity(WebJumpActivity.class).setup().get();
        RecyclerView list = jump.findViewById(R.id.recycler_main);
        // The list is measured and laid out at 1080 by 1920 by hand so its rows are created before
        // clickRow searches their text.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String[] pages = {"scheme.html", "old_scheme.html", "js_eval.html"};
        String[] screens = {ListSkuActivity.class.getName(), SourceManagerActivity.class.getName(), null};
        for (int i = 0; i < pages.length; i++) {
            clickRow(list, "file:///android_asset/" + pages[i]);
            // The row's tap starts WebActivity, whose intent is read from the shadow and used to
            // build it.
            Intent intent = shadowOf(jump).getNextStartedActivity();
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // web_view holds a wrapper widget whose getView returns the platform WebView, the
            // object whose shadow records loads and clients.
            android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.web_view)).getView();
            // startsWith and not equals, since the browser may append its parameters to the
            // address; the loaded URL is the failure message.
            assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/" + pages[i]));
            String html;
            // The same asset the page loaded is read to learn which link or script it holds.
            try (InputStream in = web.getAssets().open(pages[i])) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (screens[i] == null) {
                assertTrue(html.contains("eval("));
                continue;
            }
            // A tap on the page's first link reaches the browser's link handling.
            Matcher link = Pattern.compile("href=\"(demo://[^\"]+)\"").matcher(html);
            assertTrue(link.find());
            // The handler gets the URL as a browser would pass it, so the HTML entity is decoded:
            // a?x=1&amp;y=2 becomes a?x=1&y=2.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1).replace("&amp;", "&"));
            assertEquals(screens[i], shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
