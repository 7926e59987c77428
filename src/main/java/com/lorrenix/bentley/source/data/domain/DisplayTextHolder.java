/*
 * Text with a fallback plus province and city ids.
 */
package com.lorrenix.bentley.source.data.domain;

import android.text.TextUtils;

public class DisplayTextHolder{
	public String text         = "";
	public String fallbackText = "";
	public long   provinceId;
	public long   cityId;

	/**
	 * Returns fallbackText whenever text is null or has length zero.
	 */
	public String getDisplayText(){
		return TextUtils.isEmpty(text) ? fallbackText : text;
	}
}
