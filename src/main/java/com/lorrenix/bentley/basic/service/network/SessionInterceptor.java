/*
 * An OkHttp interceptor that reads a JSON request body, adds the stored session id as a top-level
 * field when it is missing, and forwards a rebuilt request.
 */
package com.lorrenix.bentley.basic.service.network;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.util.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Puts the logged-in user's sessionId into each JSON request body that does not carry one.
 */
public class SessionInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        String sessionId = SessionHolder.getSessionId();
        // Requests with no body, with no stored session id, or whose content type does not contain
        // "json" go on untouched.
        if (body == null || StringUtils.isEmpty(sessionId) || body.contentType() == null
                || !body.contentType().toString().contains("json")) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        // Writing the body into a buffer reads it, so the requests below are rebuilt from the read
        // text instead of forwarding the original body.
        body.writeTo(buffer);
        String content = buffer.readUtf8();
        JsonElement json;
        try {
            json = JsonParser.parseString(content);
        } catch (RuntimeException e) {
            // Text that Gson cannot parse is sent on as it was.
            json = null;
        }
        // Arrays, primitives and objects that already carry sessionId keep their content.
        if (json == null || !json.isJsonObject() || ((JsonObject) json).has("sessionId")) {
            return chain.proceed(request.newBuilder().method(request.method(), RequestBody.create(body.contentType(), content)).build());
        }
        ((JsonObject) json).addProperty("sessionId", sessionId);
        MediaType type = body.contentType();
        // Example: {"a":1} becomes {"a":1,"sessionId":"…"} under the same content type.
        return chain.proceed(request.newBuilder().method(request.method(), RequestBody.create(type, json.toString())).build());
    }
}
