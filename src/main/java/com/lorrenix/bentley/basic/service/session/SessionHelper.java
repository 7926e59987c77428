package com.lorrenix.bentley.basic.service.session;

import android.content.Context;

import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.request.LoginRequest;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.StringUtils;

import rx.functions.Action1;

/**
 * Login state: asks for a login where one is needed, and ends the session.
 */
public class SessionHelper {

    /**
     * Pages of a list that a visitor sees before a login is asked for.
     */
    public static final int pageSize = 3;

    public static final int LOGIN_REQUIRED_PAGE = pageSize;

    /**
     * True for a visitor (nobody logged in): a visitor's list stops at pageSize pages, the source
     * place is hidden from a visitor, and the subscription state, message counts and first-visit
     * brand prompt are a logged-in user's. openLoginIfVisitor and redirectIfNotLoggedIn ask a
     * visitor to log in.
     */
    public static boolean isVisitor() {
        return StringUtils.isEmpty(SessionHolder.getSessionId());
    }

    /**
     * Opens the login screen when nobody is logged in; true then, so that the caller stops.
     */
    public static boolean openLoginIfVisitor(Context context) {
        if (!isVisitor()) {
            return false;
        }
        openLogin(context);
        return true;
    }

    public static boolean redirectIfNotLoggedIn(Context context) {
        return openLoginIfVisitor(context);
    }

    /**
     * Ends the session and opens the login screen.
     */
    public static void login(Context context) {
        logout(context);
    }

    public static void logout(Context context) {
        SessionHolder.clear();
        openLogin(context);
    }

    /**
     * The server no longer knows the session: the same as logout.
     */
    public static void sync(Context context) {
        logout(context);
    }

    private static void openLogin(Context context) {
        if (context == null) {
            return;
        }
        try {
            ModuleLocator.getPlatformModule().openLoginAsNewTask(context);
        } catch (ModuleNotAssembledException e) {
            com.lorrenix.bentley.basic.service.ToastUtils.show(e.getModuleNoExistStr());
        }
    }

    /**
     * The password login form.
     */
    public static void submit(String mobile, String password, Action1<LoginRequest> action) {
        LoginRequest request = new LoginRequest();
        request.mobile = mobile;
        request.password = password;
        SessionHolder.setLoginInfo(request);
        action.call(request);
    }

    /**
     * The WeChat login form: the code WeChat gave.
     */
    public static void submitWxCode(String code, Action1<LoginRequest> action) {
        LoginRequest request = new LoginRequest();
        request.code = code;
        action.call(request);
    }

    /**
     * 138****1234
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
