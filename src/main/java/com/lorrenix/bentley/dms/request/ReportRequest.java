package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 主管报表：type 1 今日，2 本周，3 本月，4 自定义（start 至 end）
 */
public class ReportRequest extends DmsRequest {

    public int type;

    public String start;

    public String end;
}
