/*
 * Holds a car selection result: the chosen car ids, the warehouse, the search keyword and whether
 * everything was selected. Each field stays null or false until its setter runs. getCarIds returns
 * the stored list itself, so changes a reader makes to it appear in the holder.
 */
package com.lorrenix.bentley.finance.model;

import java.util.ArrayList;

/**
 * 选车结果，通过 RxBus 回传给委托函申请页
 */
public class CarInfoResult {
    private ArrayList<Integer> carIds;
    private SelectedWarehouse warehouse;
    private String keyword;
    private boolean selectAll;

    public ArrayList<Integer> getCarIds() {
        return carIds;
    }

    public void setCarIds(ArrayList<Integer> carIds) {
        this.carIds = carIds;
    }

    public SelectedWarehouse getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(SelectedWarehouse warehouse) {
        this.warehouse = warehouse;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }
}
