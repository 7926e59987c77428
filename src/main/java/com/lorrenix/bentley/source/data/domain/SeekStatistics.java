/*
 * Seek-car summary holding a total count of seekers and a list of waiting seekers with portrait
 * and name.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * seekCountNum is a separate primitive, reads 0 when absent, and is not derived from the list's
 * size.
 */
public class SeekStatistics{

	/**
	 * 等待寻车的人信息
	 */
	public static class SeekPerson{

		/**
		 * 寻车人头像
		 */
		@Expose
		@SerializedName("portraitImg")
		public String portraitImg;
		/**
		 * 寻车人名字
		 */
		@Expose
		@SerializedName("oneSeekName")
		public String oneSeekName;
	}

	/**
	 * 寻车总数
	 */
	@Expose
	@SerializedName("seekCountNum")
	public    int              seekCountNum;
	/**
	 * 等待寻车人名单
	 */
	@Expose
	@SerializedName("seekPersonVOList")
	public List<SeekPerson> seekPersonVOList;
}
