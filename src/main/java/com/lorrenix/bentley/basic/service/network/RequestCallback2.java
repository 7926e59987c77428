package com.lorrenix.bentley.basic.service.network;

import com.lorrenix.bentley.basic.service.net.RequestCallback;

/**
 * RequestCallback under the name some screens use.
 */
public abstract class RequestCallback2 extends RequestCallback {
}
