/*
 * Mirrors a nested reply shape, so the comment list is reached through data, then content, then
 * list, and any of these may be null.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 批注列表
 */
public class CommentListResponse implements Serializable {
    public Data data;

    public static class Data implements Serializable {
        public Content content;
    }

    public static class Content implements Serializable {
        public List<CommentItem> list;
    }
}
