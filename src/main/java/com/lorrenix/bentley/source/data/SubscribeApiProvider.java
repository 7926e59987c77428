/*
 * Each call asks the shared ServiceFactory's createSubscribeService for a SubscribeApi service.
 */
package com.lorrenix.bentley.source.data;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

public class SubscribeApiProvider {
	public static SubscribeApi getSubscribeApi() {
		return ServiceFactory.getInstance().createSubscribeService(SubscribeApi.class);
	}
}
