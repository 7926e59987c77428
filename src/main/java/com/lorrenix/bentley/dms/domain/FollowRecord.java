/*
 * Keeps all follow-up rules in one set of fields: per-level day counts with an optional uniform
 * limit, defeat follow-up days for each role, and a per-lead schedule that is either chosen by the
 * seller or taken by level.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 跟进回访设置：按客户级别（H/A/B/C）的回访天数，或统一的最大回访期限（switchOn 1）
 */
public class FollowRecord implements Serializable {

    public int switchOn;

    public int hLevel;

    public int aLevel;

    public int bLevel;

    public int cLevel;

    public int maxDay;

    /** 战败回访：销售或车管的回访天数，0 为不回访 */
    public int sellerDays;
    public int managerDays;

    /** 一条线索的跟进设置：type 1 时回访日期由销售自选（followTime 上次跟进，followBeforeTime 回访期限），
     * 否则按级别 H/A/B/C 取 timeA..timeD（毫秒） */
    public int type;
    public long timeA;
    public long timeB;
    public long timeC;
    public long timeD;
    public long followTime;
    public long followBeforeTime;
}
