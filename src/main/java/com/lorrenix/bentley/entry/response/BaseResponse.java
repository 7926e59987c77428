package com.lorrenix.bentley.entry.response;

import com.lorrenix.bentley.entry.model.ApiResponse;

/**
 * ApiResponse (code, message, data) under the name some screens use.
 */
public class BaseResponse<T> extends ApiResponse<T> {
}
