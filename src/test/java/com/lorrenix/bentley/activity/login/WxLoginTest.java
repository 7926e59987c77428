/*
 * Tests WeChat sign-in. A successful SendAuth response delivered to the app's WXEntryActivity
 * sends its code in a login request. The stub answers that request with error 304, and the
 * resulting dialog's positive button opens the binding screen. There a code is required, and the
 * binding request carries the WeChat code and the SMS code. The login screen then starts
 * MainActivity with the session from the binding answer. A second test checks that the debug
 * package's entry screen closes itself when the user cancels.
 */
package com.lorrenix.bentley.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.service.SessionHolder;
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
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    private BackendStub backend;
    // after the consent or a login the app starts Bugly, whose crash handler would outlive the test
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() {
        SessionHolder.clear();
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void unboundWeChatIsBoundThenLogsIn() throws Exception {
        // Error 304 on login leads to a dialog that offers binding.
        backend.putError("v1/user/login.json", "304", "未绑定");
        // The binding answer supplies the session s-4 that the test expects at the end.
        backend.put("v1/weChat/scan/binding.json", "{\"sessionId\":\"s-4\",\"realName\":\"周八\",\"firstLoginState\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLoginActivity.class).putExtra("need_go_main", true);
        Activity login = Robolectric.buildActivity(AppLoginActivity.class, intent).setup().get();
        ((CheckBox) login.findViewById(R.id.already_read)).setChecked(true);
        // The agreement is ticked before the WeChat login is clicked.
        login.findViewById(R.id.tx_wx_login).performClick();

        // the WeChat app answers the sign-in request in the app's WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 with a code is a successful sign-in, and that code must appear in the login
        // request.
        resp.errCode = 0;
        resp.code = "wx-code-1";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        Screens.await(backend, "v1/user/login.json");
        // Waits for an AlertDialog that is showing, since the binding step is reached only through
        // its positive button.
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(backend.requests("v1/user/login.json").get(0).contains("wx-code-1"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent bindIntent = Screens.waitForNext(login, 1000);
        Activity bind = Robolectric.buildActivity(AppBindWxActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13300133000");
        bind.findViewById(R.id.btn_next).performClick();
        // Clicking next with a mobile but no code is refused with the code hint as a toast.
        assertEquals(bind.getString(R.string.app_register_code_hint), Screens.toast());
        ((EditText) bind.findViewById(R.id.et_code)).setText("778899");
        bind.findViewById(R.id.btn_next).performClick();
        Screens.await(backend, "v1/weChat/scan/binding.json");
        String body = backend.requests("v1/weChat/scan/binding.json").get(0);
        // The binding body must carry both the WeChat code from the earlier response and the SMS
        // code.
        assertTrue(body.contains("wx-code-1") && body.contains("778899"));
        assertEquals(MainActivity.class.getName(), Screens.waitForNext(login, 3000).getComponent().getClassName());
        assertEquals("s-4", SessionHolder.getSessionId());
    }

    @Test
    public void aCancelledSignInClosesTheDebugCallbackScreen() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // The user cancelled the sign-in, so the response has no code.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The debug package's entry screen is a separate class from the one used above, and it
        // must finish as soon as it handles the cancel.
        com.lorrenix.bentley.debug.wxapi.WXEntryActivity entry =
                Robolectric.buildActivity(com.lorrenix.bentley.debug.wxapi.WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }
}
