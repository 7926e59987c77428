/*
 * Each call asks the shared ServiceFactory's createWeChatService for a WeChatApi service.
 */
package com.lorrenix.bentley.source.data;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

public class WeChatApiProvider {
	public static WeChatApi getWeChatApi() {
		return ServiceFactory.getInstance().createWeChatService(WeChatApi.class);
	}
}
