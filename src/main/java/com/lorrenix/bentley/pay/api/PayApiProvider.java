/*
 * Creates a PayApi implementation through the ServiceFactory singleton on each call.
 */
package com.lorrenix.bentley.pay.api;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

public class PayApiProvider {
    public static PayApi getPayApi() {
        return ServiceFactory.getInstance()
                .create(PayApi.class);
    }
}
