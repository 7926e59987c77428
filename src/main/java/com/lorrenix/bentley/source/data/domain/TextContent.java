/*
 * Wraps a single body text read from JSON content.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextContent{
	/**
	 * 正文
	 */
	@Expose
	@SerializedName("content")
	public String content;
}
