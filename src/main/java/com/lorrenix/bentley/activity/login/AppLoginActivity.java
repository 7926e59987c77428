/*
 * Runs the password and WeChat login screen. Each attempt first passes input and agreement checks,
 * then SessionHelper turns the mobile and MD5 password, or a WeChat code, into a LoginRequest, and
 * requestLogin sends it through ApiClient. An OrderInfo event on RxBus can also finish a login: it
 * carries either a user already logged in by the SMS-code screen or a WeChat code. Every success
 * ends in onLoginSuccess, which starts push and third-party SDKs, stores the user and moves on to
 * the first-login password page, the main screen or a LoginFinishEvent. The pwdLogin flag tells
 * onLoginSuccess which path started the attempt, so each path sets it before submitting.
 */
package com.lorrenix.bentley.activity.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.lorrenix.bentley.AppInitializer;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ProcessInfo;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserPrefs;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.LoginResult;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basic.service.share.WeChatShare;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.entry.event.LoginFinishEvent;
import com.lorrenix.bentley.entry.event.OrderInfo;
import com.lorrenix.bentley.entry.request.LoginRequest;
import com.lorrenix.bentley.util.ChatHelper;
import com.lorrenix.bentley.util.Md5Util;
import com.lorrenix.bentley.util.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 登录页面
 */
public class AppLoginActivity extends BaseAppActivity {
    /**
     * True while the password field shows plain text; togglePasswordVisibility flips it only after
     * applying the new input type, so it always names the state on screen.
     */
    private boolean passwordVisible = false;
    /**
     * Read from the need_go_main extra in onCreate. When true, a successful non-first login opens
     * the main screen; otherwise it posts LoginFinishEvent. This screen finishes in both cases.
     */
    private boolean needGoMain = false;
    /**
     * Set to true only by doLogin. While it is true, onLoginSuccess overwrites the returned user's
     * mobile and password with the typed mobile and the MD5 of the typed password. The WeChat path
     * and the RxBus user path reset it to false.
     */
    private boolean pwdLogin = false;

    private EditText mobileInput;
    private ImageView mobileClear;
    private EditText passwordInput;
    private ImageView passwordClear;
    private ImageView passwordToggle;
    private TextView loginButton;
    private TextView registerButton;
    private TextView findPwdButton;
    private TextView hintText;
    private TextView tvCustomPhone;
    private View wxLoginView;
    private CheckBox agreeCheckBox;
    private TextView phoneLoginText;


    /**
     * Every intent from this factory sets need_go_main to true, so a login started this way ends
     * on MainActivity instead of posting LoginFinishEvent.
     */
    public static Intent createLoginIntent(Context context) {
        Intent intent = new Intent(context, AppLoginActivity.class);
        intent.putExtra("need_go_main", true);
        return intent;
    }

    /**
     * 创建自动登录的 Intent，使用账号密码登录
     */
    public static Intent createAutoLoginIntent(Context context, String mobile, String pwd, boolean canUpdate) {
        // The password travels as plain text; fillFromIntent puts it into the field and doLogin
        // hashes it. When canUpdate is true, the agreement box is ticked so the automatic doLogin
        // passes the agreement check.
        Intent intent = createLoginIntent(context);
        //账号密码
        intent.putExtra("extra_mobile", mobile);
        intent.putExtra("extra_pwd", pwd);
        intent.putExtra("extra_auto_login", canUpdate);
        return intent;
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_base_app2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTracker.trackEvent("lorrenix_login_view");
        //根据进入login 的入口判断是否需要gomain
        needGoMain = getIntent().getBooleanExtra("need_go_main", false);

        bindViews();
        setupViews();

        // The previous chat session and push alias (sequence 0) are dropped before anyone logs in;
        // onLoginSuccess sets the alias again, to the new mobile, with the same sequence.
        ChatHelper.logout();
        JPushInterface.deleteAlias(this, 0);
        // fillFromIntent can call doLogin at once, so the views must be bound and set up before it
        // runs.
        fillFromIntent();
        observeLoginState();
    }

    private void observeLoginState() {
        // 带用户信息的事件直接完成登录，否则用其中的微信授权码登录
        Subscription subscription = RxBus.getInstance().toObservable(OrderInfo.class)
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    // This user has already been authenticated by the SMS-code screen. The button
                    // is re-enabled, the agreement flags are stored, and pwdLogin is cleared so
                    // that onLoginSuccess keeps the mobile carried in the details instead of
                    // reading the text fields.
                    if (o.detail != null) {
                        loginButton.setEnabled(true);
                        LocalStorage.putInt("main_show_agreement", 1);
                        LocalStorage.putBoolean("pre_agree", true);
                        pwdLogin = false;
                        onLoginSuccess(o.detail);
                    } else {
                        // An event with neither details nor a non-blank code is ignored without
                        // any message.
                        if (StringUtils.isNotBlank(o.orderNo)) {
                            doWxLogin(o.orderNo);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void bindViews() {
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        mobileClear = (ImageView) findViewById(R.id.btn_mobile_clear);
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        passwordClear = (ImageView) findViewById(R.id.btn_pwd_clear);
        passwordToggle = (ImageView) findViewById(R.id.btn_pwd_show);
        loginButton = (TextView) findViewById(R.id.btn_login);
        registerButton = (TextView) findViewById(R.id.btn_register);
        findPwdButton = (TextView) findViewById(R.id.btn_find_pwd);
        hintText = (TextView) findViewById(R.id.tv_hint);
        agreeCheckBox = (CheckBox) findViewById(R.id.already_read);
        tvCustomPhone = (TextView) findViewById(R.id.tv_custom_phone);
        wxLoginView = findViewById(R.id.tx_wx_login);
        phoneLoginText = (TextView) findViewById(R.id.to_phone_login);
    }

    private void setupViews() {

        WidgetHelper.setupClearButton(this, mobileInput, mobileClear);
        WidgetHelper.setupClearButton(this, passwordInput, passwordClear);

        // Enter triggers a login only on key-up, so one press sends one request; returning false
        // still lets the field handle the key itself.
        passwordInput.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                doLogin();
            }

            return false;
        });
        passwordToggle.setOnClickListener(v -> togglePasswordVisibility());
        loginButton.setOnClickListener(v -> doLogin());
        findPwdButton.setOnClickListener(v -> goFindPassword());
        // Registering from the button passes an empty mobile; the refusal path in requestLogin
        // passes the typed number instead.
        registerButton.setOnClickListener(v -> goRegister(""));
        wxLoginView.setOnClickListener(v -> {
            onWxLoginClick();
        });

        // Both agreement titles become bold clickable spans that open a web page through
        // ACTION_VIEW. The spans only receive taps because LinkMovementMethod is set on the
        // TextView.
        SpannableStringBuilder stringBuilder =
                SpanUtils.from("我已经阅读并同意 ").append("用户协议").setBold()
                        .setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View textView) {
                                Uri uri = Uri.parse("https://www.company.example/sellCar/show.htm?pathName=userProtocol");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).append("与").append("隐私政策").setBold()
                        .setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View textView) {
                                Uri uri = Uri.parse("https://www.company.example/sellCar/show.htm?pathName=privateProtocol");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).build();
        hintText.setText(stringBuilder);
        hintText.setMovementMethod(LinkMovementMethod.getInstance());

        // The last saved mobile is filled in. An 11-character value counts as complete, so focus
        // and the keyboard go to the password field; anything else, empty included, focuses the
        // mobile field.
        mobileInput.setText(UserPrefs.getMobile());
        if (mobileInput.getText().length() == 11) {
            KeyboardUtils.showKeyboard(this, passwordInput);
            passwordInput.requestFocus();
        } else {
            KeyboardUtils.showKeyboard(this, mobileInput);
            mobileInput.requestFocus();
        }

        phoneLoginText.setOnClickListener(v -> {
            // The typed mobile is carried to the SMS-code screen. After verifying, that screen
            // posts an OrderInfo with the user, which observeLoginState handles.
            startActivity(AppLoginCodeActivity.createIntent(this, mobileInput.getText().toString()));
        });

    }

    /**
     * Only requests WeChat authorisation here; the login continues later, when doWxLogin is called
     * from the OrderInfo handler. If the WeChat API object is null, nothing happens and no message
     * is shown.
     */
    private void onWxLoginClick() {
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.show("请先阅读并同意隐私协议");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        IWXAPI api = WeChatShare.getWxApi();
        if (api != null) {
            // 真正跳转微信
            api.sendReq(req);
        }
    }

    /**
     * Stores consent, works out the current process suffix and starts the SDKs. For example, main
     * process "app.main" and current process "app.main:remote" give the suffix ":remote"; in the
     * main process itself the suffix is empty.
     */
    private void initPushDevice() {
        LocalStorage.putBoolean("pre_agree", true);
        // 当前进程名去掉主进程名后剩下的后缀
        String myProName = AppContext.getApplication().getApplicationInfo().processName;
        String thisProcessName = ProcessInfo.readProcessCmdline(android.os.Process.myPid());
        String suffx = "";
        if (thisProcessName != null && myProName != null) {
            if (thisProcessName.contains(myProName)) {
                suffx = thisProcessName.replaceAll(myProName, "");
            }
        }
        // Reached from every successful onLoginSuccess, so these initialisers run again on each
        // login made from this screen.
        AppInitializer.initThirdPartySdks();
        AppInitializer.initForProcess(suffx);
    }

    /**
     * An automatic login starts only when both the mobile and password extras are non-blank.
     * extra_auto_login never starts a login itself; it only ticks the agreement box, and without
     * it doLogin stops at the agreement check unless the box is already checked.
     */
    private void fillFromIntent() {
        String mobieVal = getIntent().getStringExtra("extra_mobile");
        String pwdVal = getIntent().getStringExtra("extra_pwd");
        if (getIntent().hasExtra("extra_auto_login")) {
            //是否自动的
            boolean auto = getIntent().getBooleanExtra("extra_auto_login", false);
            if (auto) {
                agreeCheckBox.setChecked(true);
            }
        }
        if (StringUtils.isNotBlank(mobieVal) && StringUtils.isNotBlank(pwdVal)) {
            mobileInput.setText(mobieVal);
            passwordInput.setText(pwdVal);
            doLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboardFromFocus(this);
    }

    /**
     * Switches between the password and visible-password variations of a text input, then puts the
     * cursor at the end of any existing text.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordToggle.setImageResource(R.drawable.icon_pwd_hide);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordToggle.setImageResource(R.drawable.icon_pwd_show);
        }
        if (!TextUtils.isEmpty(passwordInput.getText())) {
            passwordInput.setSelection(passwordInput.length());
        }

        passwordVisible = !passwordVisible;
    }

    /**
     * The loading message appears first, so each early return must hide it again. The checks run
     * in this order: network, non-empty mobile, non-empty password, then agreement; the first one
     * that fails shows a toast and stops. Only the MD5 hash of the password goes to SessionHelper,
     * which hands back the LoginRequest passed to requestLogin.
     */
    private void doLogin() {
        showLoadingMessage("正在登录");
        EventTracker.trackEvent("lorrenix_login_middle_login_click");
        if (!ScreenUtil.isNetworkAvailable(AppContext.getApplication())) {
            ToastUtils.showResId(R.string.warn_net_no_connect);
            hideLoading();
            return;
        }

        String mobile = mobileInput.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.show("请输入手机号");
            hideLoading();
            return;
        }

        String password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showResId(R.string.warn_password_empty);
            hideLoading();
            return;
        }

        if (!agreeCheckBox.isChecked()) {
            ToastUtils.show("请先阅读并同意隐私协议");
            hideLoading();
            return;
        }
        LocalStorage.putInt("main_show_agreement", 1);
        LocalStorage.putBoolean("pre_agree", true);
        // Must be set before submitting, because onLoginSuccess reads it once the response
        // arrives.
        pwdLogin = true;
        SessionHelper.submit(mobile, Md5Util.md5(password), (request) -> {
            requestLogin(request);
        });
    }

    /**
     * Shows no loading message, unlike doLogin, so the early returns have nothing to hide. A blank
     * key shows a WeChat authorisation failure toast, and the agreement check is still applied
     * here.
     */
    private void doWxLogin(String key) {
        EventTracker.trackEvent("lorrenix_login_middle_login_click");
        if (!ScreenUtil.isNetworkAvailable(AppContext.getApplication())) {
            ToastUtils.showResId(R.string.warn_net_no_connect);
            return;
        }
        if (StringUtils.isNotBlank(key)) {
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.show("请先阅读并同意隐私协议");
                return;
            }
            pwdLogin = false;
            SessionHelper.submitWxCode(key, (request) -> {
                requestLogin(request);
            });
        } else {
            ToastUtils.show("微信授权失败");
        }
    }

    /**
     * The login button stays disabled while the request runs and is re-enabled on every outcome:
     * refusal, failure or success. RequestTransformer.withData gives the subscriber the UserInfo,
     * and refusal codes are mapped through LoginResult.
     */
    private void requestLogin(LoginRequest request) {
        loginButton.setEnabled(false);
        addSubscription(ApiClient.api().login(request)
                .compose(RequestTransformer.withData(this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        hideLoading();
                        loginButton.setEnabled(true);
                        // Account error opens a dialog offering a call to customer service.
                        // Session not found opens registration with the typed mobile. WeChat not
                        // bound asks for confirmation, then opens the bind screen with the
                        // request's code. Any other code falls back to the default ToastCallback
                        // handling.
                        switch (LoginResult.toEnum(code)) {
                            case RESULT_ACCOUNT_ERROR:
                                showAccountErrorDialog();
                                break;
                            case RESULT_SESSION_NOT_FOUND:
                                //跳自动跳注册页，把当前输入的手机号带过去
                                String wxMobile = mobileInput.getText().toString().trim();
                                goRegister(wxMobile);
                                break;
                            case RESULT_WX_ERROR:
                                ToastUtils.show("微信登录失败");
                                break;
                            case RESULT_WX_NOT_BIND:
                                DialogUtils.showConfirm(AppLoginActivity.this,
                                        "", "该微信账户尚未绑定手机号，是否去绑定手机号", (dialog, which) -> {
                                            goBindWx(request.code);
                                        }, null);
                                break;
                            default:
                                super.onRefused(code, message);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        hideLoading();
                        loginButton.setEnabled(true);
                        super.onFailure(throwable);
                    }
                })).subscribe((userInfo) -> {
                    hideLoading();
                    loginButton.setEnabled(true);

                    // doWxLogin stores no agreement flags, so for WeChat logins they are first
                    // stored here.
                    LocalStorage.putInt("main_show_agreement", 1);
                    LocalStorage.putBoolean("pre_agree", true);
                    onLoginSuccess(userInfo);
                }));

    }

    /**
     * A null user shows a toast and leaves the screen open. For password logins, the saved mobile,
     * push alias and first-login page all use what the user typed. A first login clears the mobile
     * field and opens the password-change page without finishing this screen.
     */
    private void onLoginSuccess(UserInfo userInfo) {
        if (userInfo == null) {
            ToastUtils.show("账号异常");
        } else {
            initPushDevice();
            if (pwdLogin) {
                userInfo.mMobile = mobileInput.getText().toString().trim();
                userInfo.mPassword = Md5Util.md5(passwordInput.getText().toString());
            }
            String mobile = userInfo.mMobile;
            UserPrefs.saveMobile(mobile);
            SessionHolder.setUser(userInfo);
            AnalyticsHelper.updateUserAccount(userInfo.mRealName, userInfo.mMobile);
            //设置推送的 alias
            JPushInterface.setAlias(this, 0, mobile);
            ChatHelper.updateUserInfo(userInfo);
            if (userInfo.isFirstLogin()) {
                // 首次登录跳转“修改第一次登录密码”页面
                mobileInput.setText("");
                // For non-password logins, mPassword is whatever the server's user object carried.
                startActivity(AppFirstPwdActivity.newIntent(this, userInfo.mPassword));
            } else {
                if (needGoMain)
                    startActivity(MainActivity.getSourceSeekIntent(this));
                else
                    RxBus.getInstance().post(new LoginFinishEvent());
                finish();
            }
        }
    }

    /**
     * The phone button dials the customer_mobile string resource; cancel only closes the dialog.
     */
    private void showAccountErrorDialog() {
        DialogUtils.showConfirm(this, getString(R.string.warn_login_unusual_title), getString(R.string.warn_login_unusual_content),
                getString(R.string.phone), (dialogInterface, i) -> {
                    PhoneUtils.dial(this, getString(R.string.customer_mobile));
                },
                getString(R.string.cancel), null);
    }

    private void goRegister(String mobile) {
        EventTracker.trackEvent("lorrenix_login_middle_registernow_click");
        startActivity(AppRegisterActivity.newIntent(this, mobile));
    }

    private void goBindWx(String key) {
        startActivity(AppBindWxActivity.newIntent(this, mobileInput.getText().toString(), key));
    }

    private void goFindPassword() {
        EventTracker.trackEvent("lorrenix_login_middle_findpassword_click");
        // The password field is cleared and the typed mobile is carried to the recovery screen.
        passwordInput.setText("");
        startActivity(AppFindPwdActivity.newIntent(this, mobileInput.getText().toString()));
    }

    @Override
    public void onBackPressed() {
        // Back just closes this screen, so it neither opens the main screen nor posts
        // LoginFinishEvent.
        finish();
    }
}
