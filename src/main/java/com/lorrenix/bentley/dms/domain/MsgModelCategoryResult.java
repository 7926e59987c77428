/*
 * Wraps the list of SMS template categories.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;
import java.util.List;

public class MsgModelCategoryResult implements Serializable {
    public List<MsgModelCategory> categories;
}
