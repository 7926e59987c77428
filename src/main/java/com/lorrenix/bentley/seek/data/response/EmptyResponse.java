/*
 * Has no fields, so any JSON body maps to it and every value in it is ignored.
 */
package com.lorrenix.bentley.seek.data.response;

public class EmptyResponse {
}
