package com.lorrenix.bentley.photo.qiniu;

import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.photo.model.upload.UploadTokenEntry;

import f.b.o;

import g.d_2;

/**
 * Both calls take DeviceParams and return an UploadTokenEntry. The secret variant uses its own
 * path.
 */
public interface QiniuAuthApi {
    @o(a = "/v1/common/qiniuAuthInfo.json")
    d_2<UploadTokenEntry> requestQiniuAuth(@f.b.a_2 DeviceParams params);

    @o(a = "/v1/common/qiniuSecretAuthInfo.json")
    d_2<UploadTokenEntry> requestQiniuSecretAuth(@f.b.a_2 DeviceParams params);
}
