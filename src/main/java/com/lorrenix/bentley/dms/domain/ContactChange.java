/*
 * One selectable client source with its id; ClueDetail.getSource builds one without a hint.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 客户来源的一项：value 来源名，hint 选中时的提示
 */
public class ContactChange implements Serializable {
    public Long id;
    public String value;
    public String hint;
}
