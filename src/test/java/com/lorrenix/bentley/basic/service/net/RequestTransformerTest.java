/*
 * Checks, against a BackendStub, how RequestTransformer shapes a call made through ApiClient. An
 * error code from the server goes to the Callback's onError and not to the subscriber, while a
 * good response reaches the subscriber as its unwrapped data and the request body carries the
 * current session id. Each test subscribes and then polls with await until the callback or
 * subscriber has added to a list.
 */
package com.lorrenix.bentley.basic.service.net;

import android.app.Application;
import android.os.Looper;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.entry.request.LoginRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTransformerTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls up to 100 times, 50 ms apart, so about 5 seconds, idling the main looper each time so
     * results posted there are delivered; it returns as soon as the list has an entry and does not
     * fail on timeout, which leaves that to the assertions after it.
     */
    private static void await(List<?> results) throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anErrorCodeReachesTheCallback() throws Exception {
        // The stub answers login with code 500 and a message; the list must hold exactly their
        // join by a space, with no "data" entry, so the subscriber never ran.
        backend.putError("/v1/user/login.json", "500", "密码错误");
        List<String> errors = new ArrayList<>();
        LoginRequest request = new LoginRequest();
        request.mobile = "13800000000";

        ApiClient.api().login(request)
                .compose(RequestTransformer.create(RuntimeEnvironment.getApplication(), new Callback() {
                    @Override
                    public void onError(String code, String message) {
                        errors.add(code + " " + message);
                    }
                }))
                .subscribe(user -> errors.add("data"));
        await(errors);

        assertEquals("[500 密码错误]", errors.toString());
        // The body sent to the stub holds the request's mobile field as JSON.
        assertTrue(backend.requests("v1/user/login.json").get(0).contains("\"mobile\":\"13800000000\""));
    }

    @Test
    public void theResultComesUnwrappedAndTheSessionGoesWithTheRequest() throws Exception {
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        // The session user is set before the call; the stub replies with a different user, so its
        // real name reaching the subscriber shows the data was unwrapped.
        SessionHolder.setUser(user);
        UserInfo loggedIn = new UserInfo();
        loggedIn.mRealName = "王五";
        backend.put("v1/user/login.json", loggedIn);
        List<UserInfo> results = new ArrayList<>();

        ApiClient.api().login(new LoginRequest())
                .compose(RequestTransformer.withData(RuntimeEnvironment.getApplication(), new Callback() {
                }))
                .subscribe(results::add);
        await(results);

        assertEquals("王五", results.get(0).mRealName);
        assertTrue(backend.requests("v1/user/login.json").get(0).contains("\"sessionId\":\"s-1\""));
    }
}
