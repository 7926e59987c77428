/*
 * Plain serializable holder with public fields and no logic: the card's text fields, a URL and a
 * local path for each side, and one flag per side.
 */
package com.lorrenix.bentley.scan.idcard.model;

import java.io.Serializable;

/**
 * 身份证识别结果，作为 extra_card_info 返回给调用方
 */
public class IdCardData implements Serializable {
    public String name;
    public String sex;
    public String nation;
    public String birthday;
    public String address;
    public String number;
    public String authority;
    public String timeLimit;
    public String frontImageUrl;
    public String frontImagePath;
    public String backImageUrl;
    public String backImagePath;
    public boolean hasFront;
    public boolean hasBack;
}
