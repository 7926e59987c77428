/*
 * Returns true only for 15 digits, or for 17 digits followed by a digit, X or x. A null num
 * throws.
 */
package com.symetor.facelib.util;

public class StringUtil {
    /**
     * 验证身份证
     * @param num
     * @return 验证成功返回true，验证失败返回false
     */
    public static boolean isIdCardNum(String num) {
        //全部正确
        if (num.matches("^\\d{15}$|^\\d{17}[0-9Xx]$")) {
            return true;
        } else {
            return false;
        }
    }
}
