/*
 * Plain serializable holder with public fields and no logic. The flags are set independently of
 * the text fields, and validity is held as separate start and end strings.
 */
package com.lorrenix.bentley.scan.model;

import java.io.Serializable;

/**
 * 身份证扫描结果：正面（姓名、性别、民族、出生、住址、号码、头像）与反面（签发机关、有效期），
 * 以及两面的本地图片。hasFront/hasBack 表示该面已扫描。
 */
public class IdCardInfo implements Serializable {
    public boolean hasFront;
    public boolean hasBack;

    public String name;
    public String gender;
    public String nation;
    public String birthday;
    public String address;
    public String idNumber;
    public String portrait;
    public String frontImagePath;

    public String issuingAuthority;
    public String validStart;
    public String validEnd;
    public String backImagePath;
}
