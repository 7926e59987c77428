package com.lorrenix.bentley.entry.domain.pay;

/**
 * 支付请求中用到的标识接口。
 */

public interface PayMarker {    //标识接口

}
