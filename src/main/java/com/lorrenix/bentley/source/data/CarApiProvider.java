/*
 * Each call asks the shared ServiceFactory to create a CarApi service.
 */
package com.lorrenix.bentley.source.data;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

public class CarApiProvider {

	public static CarApi getCarApi() {
		return ServiceFactory.getInstance().createService(CarApi.class);
	}
}
