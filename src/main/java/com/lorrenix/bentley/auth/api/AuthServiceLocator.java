/*
 * Fetches the AuthApi implementation from the ServiceFactory singleton on every call.
 */
package com.lorrenix.bentley.auth.api;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

public class AuthServiceLocator {

    public static AuthApi getAuthApi() {
        return ServiceFactory.getInstance().get(AuthApi.class);
    }

}
