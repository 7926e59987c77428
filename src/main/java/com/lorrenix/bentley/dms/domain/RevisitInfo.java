/*
 * Revisit settings whose items reuse RevisitSaveRequest.RevisitItem rather than the domain class
 * of that name.
 */
package com.lorrenix.bentley.dms.domain;

import com.lorrenix.bentley.dms.request.RevisitSaveRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 回访设置：type 0 不回访，1 按 items 回访
 */
public class RevisitInfo implements Serializable {

    public int type;

    public List<RevisitSaveRequest.RevisitItem> items;
}
