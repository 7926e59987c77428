/*
 * Request for poster generation; posterId is boxed, and the strings carry the card details, mode
 * and picture as given.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 生成海报：海报或模板与名片信息
 */
public class PosterRequest extends DmsRequest {

    public Long posterId;

    public String avatar;

    public String mobile;

    public String address;

    public String companyName;

    public String name;

    public String wechat;

    public String slogan;

    public String modeType;

    public String pictureUrl;
}
