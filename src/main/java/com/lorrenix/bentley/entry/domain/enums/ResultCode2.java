/*
 * Enumerates request outcomes by status code and description. It maps a returned code to its
 * constant, its description or a success flag, with UNKNOWN as the fallback.
 */
package com.lorrenix.bentley.entry.domain.enums;

/**
 * 功能描述: 表示请求的结果
 */
public enum ResultCode2 {

    /**
     * 未知
     */
    UNKNOWN(-1, "未知异常"),
    /**
     * 成功
     */
    SUCCESS(1000, "处理成功"),

    /**
     * 验证码没有提交
     */
    CODE_NO_SUBMIT(1001, "验证码没有提交"),

    /**
     * 验证码验证失败
     */
    CODE_ERROR_VERIFY(1002, "验证码验证失败"),

    /**
     * 服务器异常
     */
    SERVER_ERROR(1003, "服务器异常"),

    /**
     * 取消支付
     */
    CANCEL_PAY(1004, "取消支付");
    ;

    private Integer status;
    private String desc;

    public Integer getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    private ResultCode2(Integer status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    /**
     * Uses equals, so boxed values compare by value rather than identity; a null or unlisted
     * status returns UNKNOWN.
     */
    public static ResultCode2 getEnum(Integer status) {
        for (ResultCode2 result : ResultCode2.values()) {
            if (result.getStatus().equals(status)) {
                return result;
            }
        }

        return ResultCode2.UNKNOWN;
    }

    /**
     * An unlisted or null status yields UNKNOWN's description.
     */
    public static String getDesc(Integer status) {
        return getEnum(status).getDesc();
    }

    /**
     * Accepts null: only a status equal to 1000 returns true.
     */
    public static boolean isSuccess(Integer status) {
        return ResultCode2.SUCCESS.getStatus().equals(status);
    }
}
