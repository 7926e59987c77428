/*
 * One SMS template category, with its type code, name and templates.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 短信模板分类
 */
public class MsgModelCategory implements Serializable {
    public Integer type;
    public String name;
    public List<MsgModelDetail> models;
}
