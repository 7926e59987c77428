/*
 * One seller's id, name and a list of to-do counts, one count per time slot in slot order.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 一个销售各时间段（TimeSlot 的顺序）的待办数
 */
public class SellerTodo implements Serializable {

    public long id;

    public String name;

    public List<Integer> values;

    public List<Integer> getValues() {
        return values;
    }
}
