package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * DMS 首页数据
 */
public class HomeRequest extends DmsRequest {
}
