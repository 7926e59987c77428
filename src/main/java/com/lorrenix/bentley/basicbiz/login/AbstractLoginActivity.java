/*
 * Login screen logic meant to be subclassed: it fills the account and password fields from local
 * storage, checks the input, and sends a login request. onLogin blocks repeated taps with the
 * loggingIn flag until the request succeeds, errors or fails. On a non-null result the user is
 * stored in SessionHolder and the subclass's onLoggedIn is called.
 */
package com.lorrenix.bentley.basicbiz.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.entry.request.LoginRequest;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.util.Md5Util;

import rx.Subscription;

public abstract class AbstractLoginActivity extends BaseFragmentActivity {
    private EditText accountInput;
    private EditText passwordInput;
    private String username;
    private String password;
    /**
     * Set before the request is sent and cleared in each of the three outcomes, so onLogin can be
     * pressed again after any of them.
     */
    private boolean loggingIn = false;
    /**
     * Exposed so subclasses can add their own views to the shared layout.
     */
    protected ViewGroup contentLayout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abstract_login);
        accountInput = (EditText) findViewById(R.id.account_et);
        passwordInput = (EditText) findViewById(R.id.password_et);
        contentLayout = (ViewGroup) findViewById(R.id.content_ll);

        String account = LocalStorage.getString("WrapActivity_account", "");
        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
        }

        String password = LocalStorage.getString("WrapActivity_password", "");
        if (!TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
        }
    }

    /**
     * Login button handler, bound by name from the layout or a subclass.
     */
    public void onLogin(View v) {
        if (loggingIn) {
            ToastUtils.show("正在登录中...");
            return;
        }

        username = accountInput.getText().toString();
        password = passwordInput.getText().toString();

        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("请输入账号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }

        // The raw input is stored before hashing so the fields can be filled in again on the next
        // onCreate.
        LocalStorage.putString("WrapActivity_account", username);
        LocalStorage.putString("WrapActivity_password", password);
        // From here the password field holds the MD5 hash, and handleLoginResult copies that hash
        // into the user.
        password = Md5Util.md5(password);

        LoginRequest request = new LoginRequest();
        request.mobile = username;
        request.password = password;
        request.imei = "000000000000000";
        request.ttid = "YOUR_TTID";

        loggingIn = true;
        Subscription s = ApiClient.getLoginApi().login(request)
                .compose(RequestTransformer.withActivity(this, new ToastCallback() {
                    @Override
                    public void onError(String code, String message) {
                        super.onError(code, message);
                        loggingIn = false;
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        loggingIn = false;
                    }
                }))
                .subscribe(response -> handleLoginResult(response.result));
        // Registered with the base activity's subscriptions.
        subscriptions.add(s);
    }

    /**
     * A null result only clears the flag, so the user stays on the screen.
     */
    private void handleLoginResult(UserInfo result) {
        loggingIn = false;
        if (result != null) {
            result.mMobile = username;
            result.mPassword = password;
            SessionHolder.setUser(result);

            onLoggedIn(result);
        }
    }

    /**
     * Called only after the user is stored in SessionHolder.
     */
    protected  abstract void onLoggedIn(UserInfo user);

    @Override
    public void onBackPressed() {
        // Finishing directly means back always closes the login screen.
        finish();
    }
}
