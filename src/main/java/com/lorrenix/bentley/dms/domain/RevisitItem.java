/*
 * A revisit category code string paired with its day count.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 一类回访（如 H_Level、Fail_Manager）与其天数
 */
public class RevisitItem implements Serializable {

    public String type;

    public int days;
}
