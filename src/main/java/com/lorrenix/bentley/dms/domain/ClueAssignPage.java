/*
 * One page of unassigned leads, plus a total count.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 待分配线索的一页
 */
public class ClueAssignPage implements Serializable {

    public List<ClueItem> list;

    public int total;
}
