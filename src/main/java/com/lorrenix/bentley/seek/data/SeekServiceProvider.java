/*
 * Builds a SeekApi client from the shared ServiceFactory on each call.
 */
package com.lorrenix.bentley.seek.data;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

public class SeekServiceProvider {
    public static SeekApi getService() {
        return ServiceFactory.getInstance().create(SeekApi.class);
    }
}
