/*
 * Covers the profile screen and the screens it hands work to. Each test stubs getUserInfo.json,
 * builds UserInfoActivity and waits until a row shows a value from that answer, then drives one
 * flow. The editing flows take the intent the profile started for a result, build the editor from
 * it, and check the body it posts to updateUserInfo.json; the introduction flow then feeds the
 * editor's result back. The WeChat flow simulates the app's reply by calling onResp on
 * WXEntryActivity, and the avatar flow answers the photo picker directly.
 */
package com.lorrenix.bentley.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.user.UserIntroduceActivity;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.db.UploadImageStore;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.util.Md5Util;
import com.lorrenix.bentley.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileRowsShowTheirTitles() throws Exception {
        backend.put("v2/center/getUserInfo.json", "{\"realName\":\"张三\",\"corpName\":\"示例车行\",\"emailAddress\":\"old@example.com\"}");
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Rows fill only after the profile answer is handled, so the test waits for the mail row's
        // content before reading any row.
        Screens.until(() -> "old@example.com".equals(((ItemChoose) profile.findViewById(R.id.user_info_mail)).getContent()));
        assertEquals("所属公司", ((ItemChoose) profile.findViewById(R.id.user_info_company)).getTitleTextView().getText().toString());
        assertTrue(Screens.shows(profile.findViewById(R.id.user_info_mail), "邮箱"));
        Screens.save(profile, "user_info");
    }

    @Test
    public void mailIsChangedFromTheProfile() throws Exception {
        backend.put("v2/center/getUserInfo.json", "{\"realName\":\"张三\",\"corpName\":\"示例车行\",\"emailAddress\":\"old@example.com\"}");
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Screens.until(() -> "old@example.com".equals(((ItemChoose) profile.findViewById(R.id.user_info_mail)).getContent()));
        profile.findViewById(R.id.user_info_mail).performClick();
        // The editor is opened for a result; its intent is reused to build ModifyInfoActivity,
        // which must start prefilled with the current mail.
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;

        Activity modify = Robolectric.buildActivity(ModifyInfoActivity.class, edit).setup().get();
        assertEquals("old@example.com", ((EditText) modify.findViewById(R.id.info_value)).getText().toString());
        ((EditText) modify.findViewById(R.id.info_value)).setText("not-a-mail");
        modify.findViewById(R.id.right_txt).performClick();
        // This toast uses its own layout, so its text is read from tv_toast inside the toast view,
        // not as plain toast text.
        assertEquals("邮箱地址格式错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) modify.findViewById(R.id.info_value)).setText("zhang@example.com");
        modify.findViewById(R.id.right_txt).performClick();
        Screens.await(backend, "v2/center/updateUserInfo.json");
        Screens.until(modify::isFinishing);
        // The first update request must hold the new address, so the malformed one produced no
        // request.
        assertTrue(backend.requests("v2/center/updateUserInfo.json").get(0).contains("\"emailAddress\":\"zhang@example.com\""));
        assertTrue(modify.isFinishing());
        // The new address goes back to the profile as the email extra of the editor's result.
        assertEquals("zhang@example.com", shadowOf(modify).getResultIntent().getStringExtra("email"));
    }

    @Test
    public void introductionIsSavedFromTheProfile() throws Exception {
        backend.put("v2/center/getUserInfo.json", "{\"realName\":\"张三\",\"descri\":\"\"}");
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The identity row shows realName, so its content signals that the profile answer was
        // applied.
        Screens.until(() -> "张三".equals(((ItemChoose) profile.findViewById(R.id.user_info_identity)).getContent()));
        profile.findViewById(R.id.user_info_introduce).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;

        Activity intro = Robolectric.buildActivity(UserIntroduceActivity.class, edit).setup().get();
        intro.findViewById(R.id.right_txt).performClick();
        // Because the first update request below must contain the typed text, this refused empty
        // save sent nothing.
        assertEquals("内容不能为空", Screens.toast());
        ((EditText) intro.findViewById(R.id.user_introduce_content)).setText("专营进口车十年");
        intro.findViewById(R.id.right_txt).performClick();
        Screens.await(backend, "v2/center/updateUserInfo.json");
        Screens.until(intro::isFinishing);
        assertTrue(backend.requests("v2/center/updateUserInfo.json").get(0).contains("\"descri\":\"专营进口车十年\""));
        assertTrue(intro.isFinishing());

        // The editor's result is passed to the profile by hand; afterwards the introduction row
        // must show the saved text exactly once.
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, shadowOf(intro).getResultIntent());
        ArrayList<View> shown = new ArrayList<>();
        profile.findViewById(R.id.user_info_introduce).findViewsWithText(shown, "专营进口车十年", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void weChatIsBoundThenUnbound() throws Exception {
        // An empty wxOpenId gives the unbound state, and the mobile number is later sent along
        // with the bind request.
        backend.put("v2/center/getUserInfo.json", "{\"realName\":\"张三\",\"mobile\":\"13800138000\",\"wxOpenId\":\"\"}");
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Screens.until(() -> "13800138000".equals(((ItemChoose) profile.findViewById(R.id.user_info_contact)).getContent()));
        View wx = profile.findViewById(R.id.user_info_wx);
        // Tapping the unbound row starts a WeChat sign-in; the reply is simulated by a fresh
        // WXEntryActivity receiving onResp.
        wx.performClick();
        // a cancelled sign-in in the WeChat app binds nothing
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        // The settle gives a cancelled reply time to act before the test checks that no bind
        // request was sent.
        Screens.settle(500);
        assertTrue(backend.requests("v1/weChat/scan/bindWeChat.json").isEmpty());

        resp = new SendAuth.Resp();
        // errCode 0 marks success, and the code must reach the bind request together with the
        // phone number from the profile.
        resp.errCode = 0;
        resp.code = "wx-code-9";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        Screens.await(backend, "v1/weChat/scan/bindWeChat.json");
        Screens.until(() -> "已绑定".equals(((ItemChoose) wx).getContent()));
        String body = backend.requests("v1/weChat/scan/bindWeChat.json").get(0);
        assertTrue(body.contains("wx-code-9") && body.contains("13800138000"));
        assertEquals("已绑定", ((ItemChoose) wx).getContent());

        // Tapping the bound row asks for confirmation; only the positive button sends the unbind
        // request.
        wx.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(backend, "v1/weChat/scan/unBinding.json");
        Screens.until(() -> "未绑定".equals(((ItemChoose) wx).getContent()));
        assertEquals("未绑定", ((ItemChoose) wx).getContent());
    }

    @Test
    public void avatarPickedAfterConsentIsSaved() throws Exception {
        backend.put("v2/center/getUserInfo.json", "{\"realName\":\"张三\"}");
        // the photo was uploaded before, so the uploader reuses its address
        String photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg").getPath();
        // The cached address is stored under the md5 of the local path, so the upload step finds
        // it and reuses that address.
        UploadImageStore.getInstance().save(Md5Util.md5(photo), "http://127.0.0.1/img/a1.jpg");
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Screens.until(() -> "张三".equals(((ItemChoose) profile.findViewById(R.id.user_info_identity)).getContent()));
        profile.findViewById(R.id.user_info_avatar_ly).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the pending main-looper work records the picker start before it is read.
        Screens.settle(0);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(PhotoWallActivity.class.getName(), pick.getComponent().getClassName());

        // nothing picked: nothing sent
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("path", new ArrayList<>()));
        // The empty pick came first and sent nothing, so the single update request counted below
        // comes from this pick.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("path", new ArrayList<>(Arrays.asList(photo))));
        Screens.await(backend, "v2/center/updateUserInfo.json");
        // The session user's avatar changes only after the server answers, so it is polled rather
        // than read at once.
        Screens.until(() -> "http://127.0.0.1/img/a1.jpg".equals(SessionHolder.getUser().mAvatar));
        assertEquals(1, backend.requests("v2/center/updateUserInfo.json").size());
        assertTrue(backend.requests("v2/center/updateUserInfo.json").get(0).contains("\"portraitImgs\":\"http://127.0.0.1/img/a1.jpg\""));
        assertEquals("http://127.0.0.1/img/a1.jpg", SessionHolder.getUser().mAvatar);
    }
}
