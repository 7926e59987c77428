package com.lorrenix.bentley.basic.service.data.callback;

import com.lorrenix.bentley.basic.service.net.RequestCallback;

/**
 * RequestCallback under the name some screens use.
 */
public abstract class ResponseCallback<T> extends RequestCallback {
}
