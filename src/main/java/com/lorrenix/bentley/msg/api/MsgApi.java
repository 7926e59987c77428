/*
 * Retrofit interface for the message endpoints: the message box grouped by type, a message list,
 * marking one message read and marking all read. Each call posts its request object as the body
 * and returns an RxJava Observable of ApiResult, so no request is sent until it is subscribed.
 */
package com.lorrenix.bentley.msg.api;

import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.msg.model.MsgListResponse;
import com.lorrenix.bentley.msg.model.MsgTypeItem;
import com.lorrenix.bentley.msg.request.MsgListRequest;
import com.lorrenix.bentley.msg.request.ReadAllRequest;
import com.lorrenix.bentley.msg.request.ReadMsgRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

public interface MsgApi {


    @POST("/v4/msg/box.json")
    Observable<ApiResult<List<MsgTypeItem>>> getMsgBox(@Body DeviceParams request);

    @POST("/v4/msg/list.json")
    Observable<ApiResult<MsgListResponse>> getMsgList(@Body MsgListRequest request);

    @POST("/v4/msg/read.json")
    Observable<ApiResult<Boolean>> readMsg(@Body ReadMsgRequest request);

    @POST("/v4/msg/readAll.json")
    Observable<ApiResult<Boolean>> readAll(@Body ReadAllRequest request);

}
