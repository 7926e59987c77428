/*
 * Holds the URL of a generated poster image.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 生成的海报图
 */
public class PosterDetail implements Serializable {

    public String imageUrl;
}
