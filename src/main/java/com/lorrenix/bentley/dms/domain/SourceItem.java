/*
 * A clue source, as an id and a display name.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 线索来源
 */
public class SourceItem implements Serializable {

    public Long id;

    public String name;
}
