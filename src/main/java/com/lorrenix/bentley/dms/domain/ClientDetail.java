/*
 * Bundles the source choices and FollowRecord settings that the new-client page reads together.
 */
package com.lorrenix.bentley.dms.domain;

import java.util.List;

/**
 * 新建客户页的资料：可选来源、回访设置；orderFlag 为 0 时已订车客户不填回访时间
 */
public class ClientDetail {
    public List<ContactChange> contacts;
    public FollowRecord followRecord;
    public int orderFlag;
}
