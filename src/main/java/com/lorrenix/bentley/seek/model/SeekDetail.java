/*
 * Extends the seek fields with boolean views of the isOwner and isReported flags and an expiry
 * test whose status codes depend on seekType. Two companion objects for the bid seek type are
 * created at construction, so they start non-null.
 */
package com.lorrenix.bentley.seek.model;

import java.io.Serializable;

public class SeekDetail extends SeekBase implements Serializable {

    // 普通求车
    public final static int SEEK_TYPE_NORMAL = 1;
    // 紧急求车
    public final static int SEEK_TYPE_BID = 2;

    public final static int SHOW_NONE = 2;
    public final static int SHOW_APPLY = 1;
    public final static int SHOW_LINK = 3;
    public final static int SHOW_GREY = 4;

    // 紧急求车 存放基础信息和背景报价
    public SeekDetail2 mSeekInfoQuote = new SeekDetail2();

    // 紧急求车 存放车辆需求
    public SeekRequirement mSeekInfoBid = new SeekRequirement();

    public boolean isOwner() {
        return isOwner == 1;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner ? 1 : 0;
    }

    public boolean isReported() {
        return this.isReported == 1;
    }

    public void setReported(boolean isReported) {
        if (isReported) {
            this.isReported = 1;
        } else {
            this.isReported = 0;
        }
    }

    /**
     * Normal seeks expire at status 0 or -1 and bid seeks only at 7; any other seekType never
     * counts as expired.
     */
    public boolean isSeekExpired() {
        switch (seekType) {
            case SEEK_TYPE_NORMAL:
                return status == 0 || status == -1;
            case SEEK_TYPE_BID:

                return status == 7;
            default:
                return false;
        }
    }


}
