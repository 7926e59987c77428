/*
 * ApiEnvelope whose data payload is a ResultHolder, so the T value sits at data.result in the
 * JSON.
 */
package com.lorrenix.bentley.entry.model;

public class NestedApiResponse<T> extends ApiEnvelope<ResultHolder<T>> {

}
