package com.lorrenix.bentley.entry.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A car brand with the specs (standards) it is sold under.
 */
public class Brand implements Serializable {

    public Long brandId;

    public String brandName;

    public String brandLetter;

    public String brandPic;

    public List<BrandSpec> specList;

    public static class BrandSpec implements Serializable {

        public Long sepcId;

        public String specName;
    }
}
