/*
 * Counts of contacts imported and rejected; both default to 0.
 */
package com.lorrenix.bentley.dms.domain;

/**
 * 导入联系人的结果：成功与失败的条数
 */
public class ImportResult {

    public int successCount;

    public int failCount;
}
