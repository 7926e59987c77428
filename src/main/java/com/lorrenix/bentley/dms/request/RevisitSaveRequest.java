/*
 * Type is fixed at construction, and there is no no-argument constructor. enabled is an int flag,
 * and revisits lists each revisit as a name with an interval in days. The nested RevisitItem is
 * Serializable so the list can travel inside one.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 保存回访设置：enabled 1 需回访，revisits 为各次回访
 */
public class RevisitSaveRequest extends DmsRequest {

    public int type;

    public int enabled;

    public List<RevisitItem> revisits;

    public RevisitSaveRequest(int type) {
        this.type = type;
    }

    /** 一次回访：名称与间隔天数 */
    public static class RevisitItem implements Serializable {
        public String name;
        public int days;
    }
}
