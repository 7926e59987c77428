package com.lorrenix.bentley.basic.service.transformer;

import com.lorrenix.bentley.basic.service.net.RequestTransformer;

/**
 * RequestTransformer under the name some screens use.
 */
public class LoadingTransformer extends RequestTransformer {
}
