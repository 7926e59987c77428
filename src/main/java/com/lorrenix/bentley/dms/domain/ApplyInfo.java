package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * DMS 入驻申请的状态：status 1 已开通，2 待审核，其它为结果页（message 为提示）；form 是已填的申请资料
 */
public class ApplyInfo implements Serializable {
    public Integer status;
    public String message;
    public ApplyForm form;
}
