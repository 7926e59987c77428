/*
 * Each constant fixes the texts of one result screen, passed in the order title, icon text, button
 * text; the icon is shared.
 */
package com.lorrenix.bentley.auth.data.type;

import com.lorrenix.bentley.auth.R;

/**
 * The framework-agreement steps that end on FrameResultActivity: its title, icon, icon text and
 * button text.
 */
public enum ResultType {
    SIGN_FRAME("签署框架协议", "框架协议签署成功", "完成"),
    /**
     * The only constant whose button text is not 完成.
     */
    SIGNATURE_APPROVE("授权签字", "授权签字已提交", "我知道了"),
    APPLY_LETTER("寄送担保函", "快递信息已提交", "完成"),
    UPLOAD_LETTER("上传担保函", "担保函已提交", "完成");

    private final String title;
    private final String iconDesc;
    private final String buttonText;

    ResultType(String title, String iconDesc, String buttonText) {
        this.title = title;
        this.iconDesc = iconDesc;
        this.buttonText = buttonText;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same completed-step drawable for every constant, so only the texts tell the
     * screens apart.
     */
    public int getIconRes() {
        return R.drawable.auth_svg_step_completed;
    }

    public String getIconDesc() {
        return iconDesc;
    }

    public String getButtonText() {
        return buttonText;
    }
}
