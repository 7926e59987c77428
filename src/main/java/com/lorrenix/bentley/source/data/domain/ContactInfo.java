/*
 * Visitor contact record with a name, company, access time and portrait, plus a two-line display
 * string.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

public class ContactInfo{
	/**
	 * 姓名
	 */
	@Expose
	@SerializedName("realName")
	public String realName;
	/**
	 * 公司名字
	 */
	@Expose
	@SerializedName("corpName")
	public String corpName;
	/**
	 * 访问时间
	 */
	@Expose
	@SerializedName("accessTime")
	public String accessTime;
	/**
	 * 头像
	 */
	@Expose
	@SerializedName("portraitImgs")
	public String portraitImgs;

	/**
	 * Joins realName and corpName with a newline, dropping any part StringUtils.isEmpty rejects.
	 * For example, "A" and "B" give "A\nB", empty and "B" give "B", and "A" with empty gives
	 * "A\n".
	 */
	public String getDisplayText(){
		String corpText = StringUtils.isEmpty(realName) ? "" : realName + "\n";
		corpText += (StringUtils.isEmpty(corpName) ? "" : corpName);
		return corpText;
	}
}
