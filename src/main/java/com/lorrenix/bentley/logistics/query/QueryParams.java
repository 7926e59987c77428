/*
 * Carries a status and a label; status starts as "-1".
 */
package com.lorrenix.bentley.logistics.query;

public class QueryParams {

    // 状态
    public String status = "-1";

    public String label;

}
