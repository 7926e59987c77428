/*
 * One subscription message from orderPmList. It carries a model name, a creation time kept as a
 * string, and a boxed msgType. Two nested objects hold the car-source and seek-car details, and
 * Gson leaves either one null when its key is absent, so readers must check both. Inside them the
 * ids (carId, seekId) are boxed Longs that can be null. CarSourceMessage.status is a primitive int
 * that reads 0 when missing.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The nested DTO classes are static, so Gson can create them without an enclosing OrderMessage
 * instance. Both carry their own location and colour fields, which are separate from each other.
 */
public class OrderMessage{

	/**
	 * 寻车消息
	 */
	public static class SeekCarMessage{

		/**
		 * 车身颜色(内饰)
		 */
		@Expose
		@SerializedName("innerColor")
		public String innerColor;
		/**
		 * 位置
		 */
		@Expose
		@SerializedName("location")
		public String location;
		/**
		 * 车身颜色(外观)
		 */
		@Expose
		@SerializedName("outerColor")
		public String outerColor;
		/**
		 * 寻车Id
		 */
		@Expose
		@SerializedName("seekId")
		public Long   seekId;
		/**
		 * 寻车状态
		 */
		@Expose
		@SerializedName("seekStatus")
		public String seekStatus;
		/**
		 * 保证金
		 */
		@Expose
		@SerializedName("deposit")
		public String deposit;
	}

	/**
	 * 车源信息
	 */
	public static class CarSourceMessage{

		/**
		 * 车辆Id
		 */
		@Expose
		@SerializedName("carId")
		public Long   carId;
		/**
		 * 车身颜色(内饰)
		 */
		@Expose
		@SerializedName("innerColor")
		public String innerColor;
		/**
		 * 车身颜色(外观)
		 */
		@Expose
		@SerializedName("outerColor")
		public String outerColor;
		/**
		 * 位置
		 */
		@Expose
		@SerializedName("location")
		public String location;
		/**
		 * 车源链接
		 */
		@Expose
		@SerializedName("onlineCarUrl")
		public String onlineCarUrl;
		/**
		 * 标价
		 */
		@Expose
		@SerializedName("sellPrice")
		public String sellPrice;
		/**
		 * 车源类型
		 */
		@Expose
		@SerializedName("sourceType")
		public String sourceType;
		/**
		 * 车源状态
		 */
		@Expose
		@SerializedName("status")
		public int    status;
	}

	/**
	 * 车源信息
	 */
	@Expose
	@SerializedName("carSourceMsgDTO")
	public CarSourceMessage carSourceMsgDTO;
	/**
	 * 发消息时间
	 */
	@Expose
	@SerializedName("gmtCreate")
	public String            gmtCreate;
	/**
	 * 车型名称
	 */
	@Expose
	@SerializedName("modelName")
	public String            modelName;
	/**
	 * 寻车消息
	 */
	@Expose
	@SerializedName("seekCarMsgDTO")
	public SeekCarMessage    seekCarMsgDTO;
	/**
	 * 消息类型
	 */
	@Expose
	@SerializedName("msgType")
	public Integer           msgType;
}
