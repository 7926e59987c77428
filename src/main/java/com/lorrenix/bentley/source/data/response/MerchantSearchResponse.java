/*
 * Gson-mapped result of searching one merchant's listings: the car list with its total, deal
 * counts, tags and the creator's contact card. It extends ApiResult, so the response envelope
 * fields come from there. The nested Creator keeps m-prefixed field names mapped to unprefixed
 * JSON keys.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.entry.domain.model.Tag;
import com.lorrenix.bentley.entry.model.ApiResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MerchantSearchResponse extends ApiResult{

    /**
     * total is a boxed Integer and stays null when the key is absent, unlike the primitive deal
     * counts below, which read as 0.
     */
    @SerializedName("total")
    @Expose
    public Integer total;
    @SerializedName("creator")
    @Expose
    public Creator creator;
    @SerializedName("dealOrderCount")
    @Expose
    public int dealOrderCount;
    @SerializedName("dealCarCount")
    @Expose
    public int dealCarCount;
    @SerializedName("searchResult")
    @Expose
    public List<CarInfo> searchResult;

    @SerializedName("tags")
    @Expose
    public ArrayList<Tag> tags;

    /**
     * Creator is Serializable on its own, so it can be passed by Java serialization separately
     * from the response. Each field's JSON key is given by SerializedName rather than by the
     * m-prefixed field name.
     */
    public static class Creator implements Serializable{
        /**
         * 姓名
         */
        @SerializedName("creatorName")
        @Expose
        public String mCreatorName;
        /**
         * 手机号
         */
        @SerializedName("creatorPhone")
        @Expose
        public String mCreatorPhone;
        /**
         * 头像
         */
        @SerializedName("creatorImg")
        @Expose
        public String mCreatorImg;

        /**
         * 创建者合作商企业名
         */
        @SerializedName("creatorCorpName")
        @Expose
        public String mCreatorCorpName;

        /**
         * 名片url
         */
        @SerializedName("visitingCardImgs")
        @Expose
        public String mVisitingCardImgs;

        /**
         * A primitive long, so a missing creatorId reads as 0.
         */
        @SerializedName("creatorId")
        @Expose
        public long mCreatorId;
    }
}
