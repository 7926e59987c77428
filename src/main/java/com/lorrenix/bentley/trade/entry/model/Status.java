/*
 * Holds visible and enabled flags, both false until assigned, plus an integer level that the only
 * constructor sets.
 */
package com.lorrenix.bentley.trade.entry.model;

/**
 * 显示与可点击状态
 */
public class Status {

    public Status(int visibleLevel){
        level = visibleLevel;
    }
    /**
     * 是否显示
     */
    public boolean visible;
    /**
     * 是否可点击
     */
    public boolean enabled;

    public int level;
}
