/*
 * One recommended car listing with its title, price text and the reason it is recommended.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 推荐的车源
 */
public class RecommendItem implements Serializable {

    public Long id;

    public String title;

    public String price;

    /** 推荐理由 */
    public String reason;
}
