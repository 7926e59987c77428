/*
 * Hands out a FaceSignApi by asking the ServiceFactory singleton to create one on every call.
 */
package com.lorrenix.bentley.avchat.api;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

public class FaceSignApiProvider {

    public static FaceSignApi getApi() {
        return ServiceFactory.getInstance().create(FaceSignApi.class);
    }
}
