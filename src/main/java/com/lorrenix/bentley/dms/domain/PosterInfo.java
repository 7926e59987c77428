/*
 * Poster settings with a completeness check and a pipe-joined string form of all seven fields.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 海报设置（本地保存）：公司、联系人、一句话、logo 与二维码
 */
public class PosterInfo implements Serializable {

    public String companyName;

    public String companyAddress;

    public String contactName;

    public String contactTel;

    public String oneWord;

    public String logoUrl;

    public String qrCodeUrl;

    /** 公司名称、联系人、手机号都已填写 */
    public boolean isValid() {
        return notEmpty(companyName) && notEmpty(contactName) && notEmpty(contactTel);
    }

    private static boolean notEmpty(String text) {
        // Trims first, so whitespace-only text counts as empty.
        return text != null && text.trim().length() > 0;
    }

    @Override
    public String toString() {
        // Null fields appear as the text null; for example, a missing logo gives ...|null|... in
        // that position.
        return companyName + "|" + companyAddress + "|" + contactName + "|" + contactTel + "|" + oneWord + "|" + logoUrl + "|" + qrCodeUrl;
    }
}
