/*
 * Plain Serializable holder filled through the constructor. The fields are public and not final,
 * so they can change after construction.
 */
package com.lorrenix.bentley.pay.data.model;

import java.io.Serializable;

/**
 * 通用结果页的内容：标题、图标、说明、提示（"CALL_PHONE" 显示客服电话）与按钮文字
 */
public class ResultInfo implements Serializable {
    public String title;
    public int iconRes;
    public String instruction;
    public String hint;
    public String buttonText;

    /**
     * Four arguments are Strings and only the icon is an int, so swapping two String arguments
     * compiles without complaint.
     */
    public ResultInfo(String title, int iconRes, String instruction, String hint, String buttonText) {
        this.title = title;
        this.iconRes = iconRes;
        this.instruction = instruction;
        this.hint = hint;
        this.buttonText = buttonText;
    }
}
