package com.lorrenix.bentley.basic.service.net;

/**
 * Result codes of the server's replies that the app tells apart.
 */
public enum LoginResult {

    RESULT_SUC("200"),
    RESULT_ACCOUNT_ERROR("301"),
    RESULT_SESSION_NOT_FOUND("302"),
    RESULT_WX_ERROR("303"),
    RESULT_WX_NOT_BIND("304"),
    RESULT_OTHER("");

    private final String code;

    LoginResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static LoginResult toEnum(String code) {
        for (LoginResult result : values()) {
            if (result.code.equals(code)) {
                return result;
            }
        }
        return RESULT_OTHER;
    }

    /**
     * The session is gone or the account is blocked: the user has to log in again.
     */
    public boolean isToLogin() {
        return this == RESULT_ACCOUNT_ERROR || this == RESULT_SESSION_NOT_FOUND;
    }

    public boolean isAccountError() {
        return this == RESULT_ACCOUNT_ERROR;
    }
}
