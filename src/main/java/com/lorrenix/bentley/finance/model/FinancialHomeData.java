/*
 * Gson model of the finance home response: the evaluation, the service entries, banner items and
 * two letter page URLs. Any field whose key is missing stays null, so readers need to check before
 * use.
 */
package com.lorrenix.bentley.finance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.BannerInfo;

import java.util.List;

/**
 * 金融首页数据
 */
public class FinancialHomeData {
    @Expose
    @SerializedName("evaluation")
    public Evaluation evaluation;
    @Expose
    @SerializedName("services")
    public List<FinancialService> services;
    @Expose
    @SerializedName("banners")
    public List<BannerInfo> banners;
    @Expose
    @SerializedName("viewLetterUrl")
    public String viewLetterUrl;
    @Expose
    @SerializedName("applyLetterUrl")
    public String applyLetterUrl;
}
