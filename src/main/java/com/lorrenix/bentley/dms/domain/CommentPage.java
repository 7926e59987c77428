/*
 * Pairs one follow-up operation with its annotations and with whether the user may add one;
 * Operation can flatten its record and content into labeled pairs.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条操作记录（跟进）与它的批注
 */
public class CommentPage implements Serializable {

    public Long customerId;

    public Long clueId;

    public boolean canComment;

    public Operation operation;

    public List<CommentItem> comments;

    public static class Operation implements Serializable {
        public Long id;
        public String title;
        public String time;
        /** 跟进内容 */
        public String content;
        /** 操作记录 */
        public String record;
        /** 批注框的提示 */
        public String remind;

        public Map<String, String> toMap() {
            // LinkedHashMap keeps insertion order, so the record entry always comes before the
            // content entry, and null texts are stored as null values.
            Map<String, String> map = new LinkedHashMap<>();
            map.put("操作记录", record);
            map.put("跟进内容", content);
            return map;
        }
    }
}
