/*
 * Adds app id, fixed version, timestamp, OS and signature headers to each request before passing
 * it on. When the body's content type contains application/json, the body is written into a buffer
 * and decoded with its declared charset, or UTF-8 if none is declared. That text is hashed by
 * Md5Util together with the timestamp and ApiUrls' app key. Requests with no body or another
 * content type are sent with an empty signature.
 */
package com.lorrenix.bentley.basic.service.network;

import androidx.annotation.NonNull;

import okio.Buffer;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.lorrenix.bentley.util.Md5Util;
import com.lorrenix.bentley.util.StringUtils;

public class HeaderInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String sign = "";
        Request request = chain.request();
        // The same timestamp is used in the hash and in the h-timestamp header, so the two always
        // match.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        RequestBody body = request.body();

        if (body != null) {
            MediaType mediaType = body.contentType();
            if (mediaType != null) {
                if (mediaType.toString().contains("application/json")) {
                    Buffer bufferedSink = new Buffer();
                    // Serializes the body into a local buffer only to read its text for hashing;
                    // the body sent on is the request's own.
                    body.writeTo(bufferedSink);

                    //获取content的字符集
                    Charset charset = mediaType.charset(Charset.forName("UTF-8"));
                    if (charset == null) {
                        throw new IllegalArgumentException("UTF-8 charset == null");
                    }
                    //获取content
                    String contentType = bufferedSink.readString(charset);
                    sign = Md5Util.md5(contentType + timeStamp + ApiUrls.getAppKey());
                }
            }
        }
        sign = StringUtils.isEmpty(sign) ? "" : sign;
        // The hash is uppercased; an empty signature stays empty.
        Request newRequest = request.newBuilder()
                .header("h-app-id", ApiUrls.getAppId())
                .header("h-version", "8.5.19")
                .header("h-timestamp", timeStamp)
                .header("h-os", "1")
                .header("h-sign", sign.toUpperCase())
                .build();
        return chain.proceed(newRequest);
    }
}
