package com.lorrenix.bentley.basic.service.share;

import java.io.Serializable;

/**
 * What a page shares: title, text, link (value), thumbnail URL and the WeChat scene type.
 */
public class ShareContent implements Serializable {

    public String title;

    public String content;

    public String value;

    public String thumb;

    public String wxType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getValue() {
        return value;
    }

    public String getThumb() {
        return thumb;
    }

    public String getWxType() {
        return wxType;
    }
}
