/*
 * Wraps a PagedRecords, which holds the current and pages counters and a list of SkuNextItem
 * records; every part is Serializable.
 */
package com.lorrenix.bentley.source.data.domain.a;

import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext;

import java.io.Serializable;
import java.util.List;

public class SearchResultWrapper implements Serializable {
    public PagedRecords searchResult;

    public static class PagedRecords implements Serializable {
        public int current;
        public int pages;

        public List<DelegateSourceSkuNext.SkuNextItem> records;
    }
}
