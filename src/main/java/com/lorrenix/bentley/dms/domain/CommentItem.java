/*
 * One annotation, holding its id, parent id, author id and name, and text.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 批注
 */
public class CommentItem implements Serializable {
    public Long id;
    public Long parentId;
    public Long userId;
    public String userName;
    public String content;
}
