/*
 * Declares two POST endpoints that send DeviceParams as the request body and emit an ApiResult
 * holding an UploadTokenEntry; they differ only in path.
 */
package com.lorrenix.bentley.photo.qiniu;

import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.photo.model.upload.UploadTokenEntry;

import retrofit2.http.POST;

import rx.Observable;
import retrofit2.http.Body;

public interface QiniuAuthApi {
    @POST("/v1/common/qiniuAuthInfo.json")
    Observable<ApiResult<UploadTokenEntry>> requestQiniuAuth(@Body DeviceParams params);

    @POST("/v1/common/qiniuSecretAuthInfo.json")
    Observable<ApiResult<UploadTokenEntry>> requestQiniuSecretAuth(@Body DeviceParams params);
}
