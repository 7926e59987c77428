/*
 * Pairs the two to-do kinds with their integer codes and maps a code back to its kind.
 */
package com.lorrenix.bentley.dms.constant;

/**
 * 待办类型（alarm_type）
 */
public enum ClueTodoType {
    /** 待跟进回访 */
    waitFollow(1),
    /** 其他待办事项 */
    other(0);

    private final int code;

    ClueTodoType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** 未知的 code 为 other */
    public static ClueTodoType fromCode(int code) {
        // Any code other than 1, not just 0, comes back as other.
        for (ClueTodoType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return other;
    }
}
