/*
 * Checked exception type with no members of its own, separate from BizException.
 */
package com.lorrenix.bentley.basic.service.data.transfrom;

public class ApiException extends Exception {
}
