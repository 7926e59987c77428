/*
 * Business card fields printed on a poster: company, mobile, name, avatar, address, WeChat and
 * slogan.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 海报上的名片信息（本地保存）
 */
public class PosterSetting implements Serializable {

    public String companyName;

    public String mobile;

    public String name;

    public String avatar;

    public String address;

    public String wechat;

    public String slogan;
}
