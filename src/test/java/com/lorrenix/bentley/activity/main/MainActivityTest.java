/*
 * Drives the main screen with native graphics, so views get real sizes and saved screenshots show
 * real layout. Before each test a backend stub gets canned answers for the endpoints the home and
 * mine pages call, and a user with session id s-1 is put into SessionHolder. After each test the
 * stub stops and the session is cleared. Tests that must not meet the first-run guide write
 * main_show_guide, and where needed mine_show_guide, as false into LocalStorage before building
 * the activity. The guide test leaves the flag unset and walks through the bubbles.
 */
package com.lorrenix.bentley.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.account.ManageFragmentActivity;
import com.lorrenix.bentley.activity.login.AppLoginActivity;
import com.lorrenix.bentley.activity.mine.UserInfoActivity;
import com.lorrenix.bentley.activity.user.SettingActivity;
import com.lorrenix.bentley.basic.module.view.guide.GuideView;
import com.lorrenix.bentley.basicbiz.browser.WebActivity;
import com.lorrenix.bentley.photo.activity.ScanActivity;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.fragment.home.FinanceFragment;
import com.lorrenix.bentley.fragment.home.MineFragment;
import com.lorrenix.bentley.fragment.home.SourceSeekFragment;
import com.lorrenix.bentley.fragment.home.WarehouseLogisticsFragment;
import com.lorrenix.bentley.msg.activity.MsgTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendStub;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Started anew in setUp, so each test reads back only the requests made during that test.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        // Each call the main screen makes on start gets an answer here. A test that needs other
        // data puts a new answer for the same path, as the mine-header test does for
        // myPageModule.json.
        backend.put("v1/index/getCarSourceInfo.json", "{\"hasAttenBrand\":true}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{}");
        backend.put("v1/index/getBrandList.json", "{}");
        // msgRedPointStatus 1 is what mineShowsMessageDotAndBanner relies on to see the message
        // dot become visible.
        backend.put("v2/appHomePage/getMsgRedPointStatus.json", "{\"msgRedPointStatus\":1}");
        // One service block holds a single tile of type 11, which mineTileRoutesToItsScreen
        // expects to open ManageFragmentActivity.
        backend.put("landrover/v1/index/myPageModule.json", "{\"overviewVO\":{\"realName\":\"张三\"},"
                + "\"myOrderList\":[{\"name\":\"我的服务\",\"buttonType\":1,\"blockList\":[{\"name\":\"员工管理\",\"type\":11}]}]}");
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        user.mRealName = "张三";
        // A session id makes the user count as logged in; the deep-link test clears it midway to
        // see the same link go to login instead.
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        // SessionHolder is static, so without this clear the next test would start with this user
        // still logged in.
        SessionHolder.clear();
    }

    @Test
    public void eachBottomTabOpens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tabs and fragments are parallel arrays: index i pairs a bottom button with the fragment
        // it must reveal, so both must change together.
        int[] tabs = {R.id.main_bottom_source_seek, R.id.main_bottom_finance, R.id.main_bottom_warehouse_logistics, R.id.main_bottom_mine};
        Class<?>[] fragments = {SourceSeekFragment.class, FinanceFragment.class, WarehouseLogisticsFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            Screens.save(activity, "test_main_tab_" + i);
            assertTrue(activity.findViewById(tabs[i]).isSelected());
            boolean found = false;
            // Tabs may stay added and only be hidden, so a fragment counts only if it is of the
            // expected class and not hidden. Hidden fragments of earlier tabs are ignored.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                found |= fragments[i].isInstance(f) && !f.isHidden();
            }
            assertTrue(fragments[i].getSimpleName(), found);
        }
        // the publish tab asks the server for what can be published
        activity.findViewById(R.id.main_bottom_publish).performClick();
        // The publish tab is left out of the arrays because the test checks a server call for it,
        // not a fragment switch; exactly one request is expected after the await.
        Screens.await(backend, "v1/index/getPublishModule.json");
        assertEquals(1, backend.requests("v1/index/getPublishModule.json").size());
    }

    @Test
    public void settingButtonHasAWordAndOpensSettings() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView setting = activity.findViewById(R.id.btn_setting_tmp);
        Screens.save(activity, "test_main_setting");
        assertEquals("设置", setting.getText().toString());
        // isShown alone would pass for a view of zero width, so the width check proves the label
        // was actually laid out.
        assertTrue(setting.isShown() && setting.getWidth() > 0);
        setting.performClick();
        assertEquals(SettingActivity.class.getName(), Screens.waitForNext(activity, 500).getComponent().getClassName());
    }

    @Test
    public void mineTileRoutesToItsScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_bottom_mine).performClick();
        // The tile comes from the myPageModule answer, so the test polls until its label is on
        // screen before searching for it.
        Screens.until(() -> Screens.shows(activity.getWindow().getDecorView(), "员工管理"));
        ArrayList<View> tiles = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(tiles, "员工管理", View.FIND_VIEWS_WITH_TEXT);
        ((View) tiles.get(0).getParent()).performClick();
        Intent next = Screens.waitForNext(activity, 2000);
        assertEquals(ManageFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void announcementPopsUpAfterTheGuide() throws Exception {
        // With the guide marked as seen, the announcement request is not held back behind the
        // three bubbles.
        LocalStorage.putBoolean("main_show_guide", false);
        backend.put("announcement/getOne", "{\"title\":\"春节安排\",\"content\":\"2月9日起暂停交易\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The announcement is a dialog fragment that appears only after an asynchronous load, so
        // the test waits until an ADDialog exists and already shows the content.
        Screens.until(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainActivity.ADDialog && Screens.shows(f.getView(), "2月9日起暂停交易")));
        Screens.save(activity, "test_main_announcement");
        ArrayList<View> found = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainActivity.ADDialog) {
                f.getView().findViewsWithText(found, "2月9日起暂停交易", View.FIND_VIEWS_WITH_TEXT);
            }
        }
        // Requiring exactly one match across all ADDialog fragments also fails if the announcement
        // were shown twice.
        assertEquals(1, found.size());
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // started is set by hand so the test can observe whether leaving the app turns the push
        // service off; the first press must only warn and leave it on.
        JPushInterface.started = true;
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(JPushInterface.started);
        // This second press comes at once, inside the two-second window, so it exits; the settle
        // afterwards lets the exit work run before started is read.
        activity.onBackPressed();
        Screens.settle(2100);
        assertFalse(JPushInterface.started);
    }

    @Test
    public void firstRunGuideLeadsToTheAnnouncement() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Screens.save(activity, "test_main_guide");
        // three bubbles, one after another; the announcement is asked for only after the last
        for (int step = 0; step < 3; step++) {
            // Each bubble is added as the last child of the decor view, so the top child is the
            // one checked and tapped to move on.
            View guide = decor.getChildAt(decor.getChildCount() - 1);
            assertTrue(guide instanceof GuideView);
            // No announcement request may go out while any bubble is still showing.
            assertTrue(backend.requests("announcement/getOne").isEmpty());
            guide.performClick();
        }
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
        Screens.await(backend, "announcement/getOne");
        assertEquals(1, backend.requests("announcement/getOne").size());
        // Finishing the guide must write main_show_guide as false; the default of true makes the
        // check fail if the flag was never written.
        assertFalse(LocalStorage.getBoolean("main_show_guide", true));
    }

    @Test
    public void deepLinkOpensItsScreenOnlyWhenLoggedIn() throws Exception {
        LocalStorage.putBoolean("main_show_guide", false);
        // Query type nativeJump with value 11 is expected to route the same way as the type 11
        // mine tile, to ManageFragmentActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("demo://b.dealer.example/params?type=nativeJump&value=11"));
        // Restricting the intent to this app's package means the resolution checks MainActivity's
        // own intent filter.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // the system finds the main screen for the link
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals(ManageFragmentActivity.class.getName(), Screens.waitForNext(activity, 2000).getComponent().getClassName());

        // Without a session the same link must lead to login and never to the target screen.
        SessionHolder.clear();
        activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        ArrayList<String> started = new ArrayList<>();
        // Collects every started intent until a wait of 500 returns null, since the login screen
        // need not be the first one started.
        for (Intent next; (next = Screens.waitForNext(activity, 500)) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(AppLoginActivity.class.getName()));
        assertFalse(started.contains(ManageFragmentActivity.class.getName()));
    }

    @Test
    public void scannedCodeOpensItsPage() throws Exception {
        // Both guides are switched off so no bubble lies over the scan button on the mine tab.
        LocalStorage.putBoolean("main_show_guide", false);
        LocalStorage.putBoolean("mine_show_guide", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_bottom_mine).performClick();
        Screens.settle(1500);
        activity.findViewById(R.id.btn_scan).performClick();
        // The for-result record carries the request the scan screen will answer; receiveResult
        // below replies to that same request.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a scan that read nothing opens nothing
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra_result", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A non-empty result opens the in-app browser, with the scanned text passed unchanged as
        // its url extra.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra_result", "http://127.0.0.1/car/8"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/car/8", page.getStringExtra("url"));
    }

    @Test
    public void mineShowsMessageDotAndBanner() throws Exception {
        LocalStorage.putBoolean("main_show_guide", false);
        backend.put("v1/banner/list.json", "[{\"bannerPic\":\"http://127.0.0.1/b.png\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_bottom_mine).performClick();
        Screens.until(() -> {
            // The mine fragment is looked up by tag 4, the tag it is expected to be added under.
            RecyclerView mine = activity.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.recycler_main);
            // Banner rows are recognised by the class name of their view holder, so renaming that
            // class breaks this check.
            return activity.findViewById(R.id.view_message_dot).getVisibility() == View.VISIBLE && java.util.stream.IntStream.range(0, mine.getAdapter().getItemCount())
                    .anyMatch(i -> mine.findViewHolderForAdapterPosition(i) != null && mine.findViewHolderForAdapterPosition(i).getClass().getName().contains("Banner"));
        });
        Screens.save(activity, "test_main_mine");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_message_dot).getVisibility());
        // The banner request body must ask for bannerType 8.
        assertTrue(backend.requests("v1/banner/list.json").get(0).contains("\"bannerType\":8"));
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.recycler_main);
        boolean banner = false;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            banner |= list.findViewHolderForAdapterPosition(i) != null
                    && list.findViewHolderForAdapterPosition(i).getClass().getName().contains("Banner");
        }
        assertTrue(banner);
    }

    @Test
    public void mineHeaderAndStarTipOpenTheirScreens() throws Exception {
        LocalStorage.putBoolean("main_show_guide", false);
        LocalStorage.putBoolean("mine_show_guide", false);
        // Replaces the setUp answer: haveStars false with a jumpToUrl is what makes the mine page
        // show the certification tip and its action.
        backend.put("landrover/v1/index/myPageModule.json", "{\"overviewVO\":{\"realName\":\"张三\"},"
                + "\"starLevelVO\":{\"haveStars\":false,\"jumpToUrl\":\"http://127.0.0.1/star\"}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_bottom_mine).performClick();
        Screens.until(() -> "立即认证，立享1000万额度金融服务".equals(((TextView) activity.findViewById(R.id.tv_toast_t)).getText().toString()));
        assertEquals("立即认证，立享1000万额度金融服务", ((TextView) activity.findViewById(R.id.tv_toast_t)).getText().toString());
        // buttons, screens and pages are parallel arrays; entry i gives the view to tap, the
        // screen it must start and, if not null, the ending of its url extra.
        int[] buttons = {R.id.btn_setting, R.id.view_header, R.id.btn_message, R.id.tv_arrow, R.id.tv_toast_action};
        Class<?>[] screens = {SettingActivity.class, UserInfoActivity.class, MsgTypeActivity.class, WebActivity.class, WebActivity.class};
        // the company row of a user without a company leads to the company search
        String[] pages = {null, null, null, "/entei/enterpriseAuth/searchCompany", "http://127.0.0.1/star"};
        View mine = activity.getSupportFragmentManager().findFragmentByTag("4").getView();
        for (int i = 0; i < buttons.length; i++) {
            mine.findViewById(buttons[i]).performClick();
            // Each start is taken off the queue right after its click, so one button's intent is
            // never checked against another button's expectations.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // A null page skips the url check by short-circuit, so screens started without a url
            // extra do not throw on endsWith.
            assertTrue(pages[i] == null || next.getStringExtra("url").endsWith(pages[i]));
        }
    }
}
