/*
 * Request for the other clues of one client; clueId names the clue the lookup starts from.
 */
package com.lorrenix.bentley.dms.query;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 同一客户的其他线索
 */
public class ClueListQuery extends DmsRequest {

    public Long clientId;

    public Long clueId;
}
