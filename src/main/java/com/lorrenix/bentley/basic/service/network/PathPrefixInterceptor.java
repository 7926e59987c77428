/*
 * Rewrites request URLs for a selected environment by prefixing a module path segment with
 * ApiUrls' environment suffix, and logs the URL before and after. When the suffix is blank, the
 * original request passes through unchanged.
 */
package com.lorrenix.bentley.basic.service.network;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.service.config.DomainList;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PathPrefixInterceptor implements Interceptor {

    private static final String TAG = PathPrefixInterceptor.class.getSimpleName();

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request request = chain.request();
        String requestPath = request.url().toString();

        Logger.info(TAG, "before -----> " + requestPath);

        String envSuffix = ApiUrls.getEnvSuffix();
        if (StringUtils.isNotBlank(envSuffix)) {
            for (String module : DomainList.MODULES) {
                String targetPath = "/" + module + "/";
                String replacePath = "/" + envSuffix + "-" + module + "/";
                // Only the first module of DomainList.MODULES found in the URL is rewritten, and
                // replace changes every occurrence of that segment. For example, suffix test with
                // module user turns /user/ into /test-user/.
                if (requestPath.contains(targetPath)) {
                    requestPath = requestPath.replace(targetPath, replacePath);
                    break;
                }
            }

            Logger.info(TAG, "after -----> " + requestPath);
            Request newRequest = request.newBuilder().url(requestPath).build();
            return chain.proceed(newRequest);
        }
        return chain.proceed(request);
    }
}
