/*
 * Returns a TradeApi created by ServiceFactory.getInstance() each time getTradeApi is called.
 */
package com.lorrenix.bentley.trade.api;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

public class TradeApiProvider {
    public static TradeApi getTradeApi() {
        return ServiceFactory.getInstance().create(TradeApi.class);
    }

}
