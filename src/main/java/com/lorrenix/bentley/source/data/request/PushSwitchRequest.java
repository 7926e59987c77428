/*
 * Push switch settings, each stored as an int flag rather than a boolean, all defaulting to 0.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class PushSwitchRequest extends DeviceSession {

	@Expose @SerializedName("isAsyncPush") public int isAsyncPush;
	@Expose @SerializedName("isSyncPush") public int isSyncPush;
	@Expose @SerializedName("isOrderSeekModel") public int isOrderSeekModel;
	@Expose @SerializedName("isOrderSeekSeries") public int isOrderSeekSeries;
	@Expose @SerializedName("isOrderStageModel") public int isOrderStageModel;
	@Expose @SerializedName("isOrderStageSeries") public int isOrderStageSeries;
	@Expose @SerializedName("isOrderStockModel") public int isOrderStockModel;
	@Expose @SerializedName("isOrderStockSeries") public int isOrderStockSeries;

	/**
	 * Converts a boolean to 1 or 0 for assignment to the flag fields and changes no field itself;
	 * for example, isSyncPush = toFlag(true) sets 1.
	 */
	public int toFlag(boolean flag) {
		return flag ? 1 : 0;
	}

}
