/*
 * Retrofit interface declaring the face-sign endpoints. Each method POSTs its request object as
 * the JSON body and returns an rx Observable of ApiEnvelope that wraps the typed data. Three
 * endpoints return a FaceSignSession, whose workOrderId and queueId fields use the same keys the
 * result, refresh, again and queue requests send. Implementations come from FaceSignApiProvider,
 * and ResponseTransformers.extractData turns an envelope stream into its data.
 */
package com.lorrenix.bentley.avchat.api;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

import com.lorrenix.bentley.entry.model.ApiEnvelope;

public interface FaceSignApi {

    @POST("/v1/videoSignFaceController/queryWorkOrder.json")
    Observable<ApiEnvelope<List<WorkOrder>>> queryWorkOrder(@Body QueryWorkOrderRequest request);

    @POST("/v1/videoSignFaceController/startVideoFaceSign.json")
    Observable<ApiEnvelope<FaceSignSession>> startVideoFaceSign(@Body StartVideoFaceSignRequest request);

    @POST("/v1/videoSignFaceController/queryStartVideoResult.json")
    Observable<ApiEnvelope<StartVideoResult>> queryStartVideoResult(@Body QueryStartVideoResultRequest request);

    @POST("/v1/videoSignFaceController/refreshCloudLetterAccount.json")
    Observable<ApiEnvelope<FaceSignSession>> refreshCloudLetterAccount(@Body RefreshCloudLetterAccountRequest request);

    @POST("/v1/videoSignFaceController/againVideoFaceSign.json")
    Observable<ApiEnvelope<FaceSignSession>> againVideoFaceSign(@Body AgainVideoFaceSignRequest request);

    @POST("/v1/videoSignFaceController/userCallQueueOperator.json")
    Observable<ApiEnvelope<Boolean>> userCallQueueOperator(@Body UserCallQueueRequest request);

}
