package com.lorrenix.bentley.avchat.api;

import java.util.List;

import com.lorrenix.bentley.entry.model.ApiEnvelope;

/**
 * Face-sign endpoints. Every request extends DeviceSession, and every reply is wrapped in
 * ApiEnvelope.
 */
public interface FaceSignApi {

    @f.b.o(a = "/v1/videoSignFaceController/queryWorkOrder.json")
    g.d_2<ApiEnvelope<List<WorkOrder>>> queryWorkOrder(@f.b.a_2 QueryWorkOrderRequest request);

    /**
     * startVideoFaceSign, refreshCloudLetterAccount and againVideoFaceSign all answer with a
     * FaceSignSession that holds accId and token.
     */
    @f.b.o(a = "/v1/videoSignFaceController/startVideoFaceSign.json")
    g.d_2<ApiEnvelope<FaceSignSession>> startVideoFaceSign(@f.b.a_2 StartVideoFaceSignRequest request);

    @f.b.o(a = "/v1/videoSignFaceController/queryStartVideoResult.json")
    g.d_2<ApiEnvelope<StartVideoResult>> queryStartVideoResult(@f.b.a_2 QueryStartVideoResultRequest request);

    @f.b.o(a = "/v1/videoSignFaceController/refreshCloudLetterAccount.json")
    g.d_2<ApiEnvelope<FaceSignSession>> refreshCloudLetterAccount(@f.b.a_2 RefreshCloudLetterAccountRequest request);

    @f.b.o(a = "/v1/videoSignFaceController/againVideoFaceSign.json")
    g.d_2<ApiEnvelope<FaceSignSession>> againVideoFaceSign(@f.b.a_2 AgainVideoFaceSignRequest request);

    @f.b.o(a = "/v1/videoSignFaceController/userCallQueueOperator.json")
    g.d_2<ApiEnvelope<Boolean>> userCallQueueOperator(@f.b.a_2 UserCallQueueRequest request);

}
