package com.lorrenix.bentley.response.home;

import java.io.Serializable;

/**
 * 标题与内容
 *
 */

public class TitleContent implements Serializable {
    /**
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String content;
}
