package com.lorrenix.bentley.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
    public void mailIsChangedFromTheProfile() throws Exception {
        backend.put("v2/center/getUserInfo.json", "{\"realName\":\"张三\",\"corpName\":\"示例车行\",\"emailAddress\":\"old@example.com\"}");
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Screens.settle(1500);
        profile.findViewById(R.id.user_info_mail).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;

        Activity modify = Robolectric.buildActivity(ModifyInfoActivity.class, edit).setup().get();
        assertEquals("old@example.com", ((EditText) modify.findViewById(R.id.info_value)).getText().toString());
        ((EditText) modify.findViewById(R.id.info_value)).setText("not-a-mail");
        modify.findViewById(R.id.right_txt).performClick();
        assertEquals("邮箱地址格式错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) modify.findViewById(R.id.info_value)).setText("zhang@example.com");
        modify.findViewById(R.id.right_txt).performClick();
        Screens.settle(1500);
        assertTrue(backend.requests("v2/center/updateUserInfo.json").get(0).contains("\"emailAddress\":\"zhang@example.com\""));
        assertTrue(modify.isFinishing());
        assertEquals("zhang@example.com", shadowOf(modify).getResultIntent().getStringExtra("email"));
    }
}
