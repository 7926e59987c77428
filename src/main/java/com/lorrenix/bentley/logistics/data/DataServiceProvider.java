/*
 * Returns the logistics API interface as built by the shared ServiceFactory instance.
 */
package com.lorrenix.bentley.logistics.data;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

public class DataServiceProvider {

    public static LogisticsDataService getDataService() {
        return ServiceFactory.getInstance().create(LogisticsDataService.class);
    }

}
