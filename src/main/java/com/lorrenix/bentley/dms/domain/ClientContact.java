/*
 * One extra contact entry of a client, as a name and value pair.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 客户的其他联系方式：名称（其他电话、单位电话、微信、QQ）与内容
 */
public class ClientContact implements Serializable {

    public String name;

    public String value;
}
