/*
 * Asks the shared ServiceFactory to create a MsgApi implementation on every call.
 */
package com.lorrenix.bentley.msg.api;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

public class MsgApiFactory {

    public static MsgApi getApi() {
        return ServiceFactory.getInstance().create(MsgApi.class);
    }

}
