/*
 * Models a company authorization lifecycle with seven codes (join or create, each in progress,
 * succeeded or failed, plus initial) and folds them into four coarse info-auth levels. indexOf
 * turns a stored code back into a constant. getAuthStatus collapses a constant to a level.
 * getAuthEnum builds a constant from two separate join and create status values.
 */
package com.lorrenix.bentley.entry.domain.enums;

/**
 * 授权状态
 */

public enum AuthStatus {
    INIT(0, "初始化状态"),
    JOIN_SUC(1, "加入公司成功"), //加入公司授权成功
    JOIN_FAIL(2, "加入公司失败"), //加入公司授权失败
    JOIN_ING(3, "加入公司中"), //加入公司授权中
    CREATE_SUC(4, "创建公司成功"), //创建公司成功
    CREATE_FAIL(5, "创建公司失败"), //创建公司失败
    CREATE_ING(6, "创建公司中");

    /**
     * 资料认证状态
     */
    //还未认证
    public static final int INFO_AUTH_INCOMPLETE = 0;
    //认证中
    public static final int INFO_AUTH_ING = 10;
    //认证失败(含创建公司、加入公司失败)
    public static final int INFO_AUTH_FAILED = 15;
    //认证成功
    public static final int INFO_AUTH_SUC = 20;

    private int status;
    private String desc;

    AuthStatus(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Unrecognised codes, such as 7 or -1, fall back to INIT rather than failing.
     */
    public static AuthStatus indexOf(int status) {
        switch (status) {
            case 0:
                return INIT;
            case 1:
                return JOIN_SUC;
            case 2:
                return JOIN_FAIL;
            case 3:
                return JOIN_ING;
            case 4:
                return CREATE_SUC;
            case 5:
                return CREATE_FAIL;
            case 6:
                return CREATE_ING;
            default:
                return INIT;
        }
    }


    /**
     * Join and create outcomes share a level, so JOIN_FAIL and CREATE_FAIL both give
     * INFO_AUTH_FAILED (15), while INIT gives INFO_AUTH_INCOMPLETE (0). Passing null throws
     * NullPointerException from the switch.
     */
    public static int getAuthStatus(AuthStatus authStatus) {
        int result = INFO_AUTH_INCOMPLETE;
        switch (authStatus) {
            case JOIN_SUC:
            case CREATE_SUC:
                result = INFO_AUTH_SUC;
                break;
            case JOIN_FAIL:
            case CREATE_FAIL:
                result = INFO_AUTH_FAILED;
                break;
            case JOIN_ING:
            case CREATE_ING:
                result = INFO_AUTH_ING;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * The join status is read on its own scale (1 in progress, 2 success, 3 failure) and takes
     * priority over the create status. The create status is compared against the info-auth levels.
     * For example, join 0 with create 15 gives CREATE_FAIL, and join 2 with any create value gives
     * JOIN_SUC.
     */
    public static AuthStatus getAuthEnum(int joinCompAuthStatus, int createCompAuthStatus) {
        return joinCompAuthStatus == 1 ? AuthStatus.JOIN_ING
                : joinCompAuthStatus == 2 ? AuthStatus.JOIN_SUC
                : joinCompAuthStatus == 3 ? AuthStatus.JOIN_FAIL
                : createCompAuthStatus == AuthStatus.INFO_AUTH_ING ? AuthStatus.CREATE_ING
                : createCompAuthStatus == AuthStatus.INFO_AUTH_FAILED ? AuthStatus.CREATE_FAIL
                : createCompAuthStatus == AuthStatus.INFO_AUTH_SUC ? AuthStatus.CREATE_SUC
                : AuthStatus.INIT;
    }
}
