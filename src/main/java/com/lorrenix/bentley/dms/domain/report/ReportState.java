package com.lorrenix.bentley.dms.domain.report;

import java.io.Serializable;

/**
 * 报表期间的待办：state 0 加载中，1 已加载，2 加载失败
 */
public class ReportState implements Serializable {

    public int state;

    /** 待跟进 */
    public int unfollowed;

    /** 逾期未跟进 */
    public int overdue;
}
