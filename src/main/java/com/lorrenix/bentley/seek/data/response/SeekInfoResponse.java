/*
 * Receives a seek's detail as raw JSON, one object for each seek type, and converts it into a
 * single SeekDetail. convert picks the object by seekType and parses it twice: once as SeekDetail,
 * then as SeekDetail2 or SeekRequirement, stored on the first result. It returns a SeekDetail in
 * every case that completes, a blank one when there is nothing to parse.
 */
package com.lorrenix.bentley.seek.data.response;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekDetail2;
import com.lorrenix.bentley.seek.model.SeekRequirement;

public class SeekInfoResponse {
    @Expose
    @SerializedName("seekCarDetailsVO")
    @Nullable
    public JsonObject seekCarDetailsVO;

    @Expose
    @SerializedName("seekCarBidDetailsVO")
    @Nullable
    public JsonObject seekCarBidDetailsVO;

    /**
     * Defaults to 1, so a reply without seekType is read through seekCarDetailsVO.
     */
    @Expose
    @SerializedName("seekType")
    public int seekType = 1;

    /**
     * A null response, a seekType other than 1 or 2, or a missing JSON object for the chosen type
     * each yield a fresh SeekDetail. For example, seekType 2 with seekCarBidDetailsVO null returns
     * new SeekDetail() without seekType copied onto it.
     */
    public static SeekDetail convert(@Nullable SeekInfoResponse response) {
        SeekDetail result;
        if (null == response) {
            result = new SeekDetail();
        } else {
            final int seekType = response.seekType;
            // A plain Gson instance ignores @Expose and maps every field by its name or
            // @SerializedName.
            Gson gson = new Gson();
            result = new SeekDetail();
            if (seekType == 1) {
                final JsonObject detailsJson = response.seekCarDetailsVO;
                if (detailsJson != null) {
                    result = gson.fromJson(detailsJson,SeekDetail.class);
                    // seekType is set after parsing so the result carries the type used to choose
                    // the JSON, whatever the object itself holds.
                    result.seekType = seekType;
                    // The same JSON is parsed a second time into SeekDetail2 and kept in
                    // mSeekInfoQuote beside the fields shared with SeekDetail.
                    result.mSeekInfoQuote = gson.fromJson(detailsJson,SeekDetail2.class);
                }
            } else if (seekType == 2) {
                final JsonObject bidJson = response.seekCarBidDetailsVO;
                if (bidJson != null) {
                    result = gson.fromJson(bidJson,SeekDetail.class);
                    result.seekType = seekType;
                    result.mSeekInfoBid = gson.fromJson(bidJson,SeekRequirement.class);
                }
            }
        }
        return result;
    }
}
