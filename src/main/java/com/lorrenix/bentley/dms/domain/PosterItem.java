/*
 * A poster entry with its id, name and picture URL.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 海报：预设海报或可编辑的模板
 */
public class PosterItem implements Serializable {

    public Long id;

    public String name;

    public String pictureUrl;
}
