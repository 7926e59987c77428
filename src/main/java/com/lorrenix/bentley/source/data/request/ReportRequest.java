/*
 * Report body built on CarPartnerRequest that adds a correctness flag and a list of report
 * strings.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportRequest extends CarPartnerRequest {

	@Expose @SerializedName("isCorrect") public Integer isCorrect;

	@Expose @SerializedName("reportList") public List<String> reportList;

	public ReportRequest(Long partnerId, String phone) {
		super(partnerId, phone);
	}

	/**
	 * Boxes the int into isCorrect and returns this, so calls can be chained right after
	 * construction.
	 */
	public ReportRequest setCorrect(int isCorrect) {
		this.isCorrect = isCorrect;
		return this;
	}
}
