/*
 * Keyword goods search on DeviceSession that is also Serializable; kewWord is sent under
 * "keyWord", and goodsType defaults to the one-element array {2}.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

import java.io.Serializable;

/**
 * 关键字查询指定的商品类型
 */
public class KeywordGoodsRequest extends DeviceSession implements Serializable {

	@Expose @SerializedName("keyWord") public String kewWord;

	/**
	 * 查询商品的类型
	 */
	int[] goodsType = new int[]{2};

}
