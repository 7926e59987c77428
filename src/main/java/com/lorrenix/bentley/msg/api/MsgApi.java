package com.lorrenix.bentley.msg.api;

import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.msg.model.MsgListResponse;
import com.lorrenix.bentley.msg.model.MsgTypeItem;
import com.lorrenix.bentley.msg.request.MsgListRequest;
import com.lorrenix.bentley.msg.request.ReadAllRequest;
import com.lorrenix.bentley.msg.request.ReadMsgRequest;

import f.b.a_2;
import f.b.o;

import g.d_2;

import java.util.List;

/**
 * Message box, list and read-state calls. Each takes one request object and returns its payload
 * wrapped in ApiResult.
 */
public interface MsgApi {


    @o(a = "/v4/msg/box.json")
    d_2<ApiResult<List<MsgTypeItem>>> getMsgBox(@a_2 DeviceParams request);

    @o(a = "/v4/msg/list.json")
    d_2<ApiResult<MsgListResponse>> getMsgList(@a_2 MsgListRequest request);

    @o(a = "/v4/msg/read.json")
    d_2<ApiResult<Boolean>> readMsg(@a_2 ReadMsgRequest request);

    @o(a = "/v4/msg/readAll.json")
    d_2<ApiResult<Boolean>> readAll(@a_2 ReadAllRequest request);

}
