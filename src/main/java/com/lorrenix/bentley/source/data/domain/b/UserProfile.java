/*
 * Plain Serializable holder of user details with no logic; url is separate from profileUrl.
 */
package com.lorrenix.bentley.source.data.domain.b;

import java.io.Serializable;

public class UserProfile implements Serializable {
    /**
     * 手机号码
     */
    public String mobile;

    /**
     * 用户头像
     */
    public String profileUrl;

    /**
     * 用户姓名
     */
    public String name;

    public String url;
}
