package com.lorrenix.bentley.basic.service.net;

/**
 * RequestTransformer under the name some screens use.
 */
public class ErrorHandlingTransformer extends RequestTransformer {
}
