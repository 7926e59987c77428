/*
 * Pairs a user phone and name with a goodsId, under its own id.
 */
package com.lorrenix.bentley.source.data.domain.b;

import java.io.Serializable;

public class GoodsContact implements Serializable {

    public long id;
    public long goodsId;
    public String userPhone;
    public String userName;
}
