/*
 * Serializable holder for a parking fee quote: plate, park, entry and billing times, duration, and
 * three amounts for the due, discount and actual payment. Only the community code and channel id
 * have setters, so those two are the only fields this class lets code change. Amounts are doubles,
 * so callers that display them must apply their own rounding.
 */
package com.beltario.user.module.park.parkpay.vo;

import java.io.Serializable;

/**
 * 停车费用信息（queryParkingCost 返回的 data）
 */
public class ParkCostInfoVo implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String carNo;	//车牌号
	private String parkName;	//停车场名称
	private String entryTime;	//入场时间
	private String parkingDuration;	//停车时长
	private double dueMoney;	//应缴金额
	private double preMoney;	//优惠金额
	private double payMoney;	//实缴金额
	private String recordId;	//停车记录id
	private String exitTime;	//计费时间 yyyy-MM-dd HH:mm:ss
	private String freeDuration;	//缴费后免费时长
	private String xiaoQuCode;	//小区编码
	private String channelId;	//通道号

	public String getCarNo() {
		return carNo;
	}

	public String getParkName() {
		return parkName;
	}

	public String getEntryTime() {
		return entryTime;
	}

	public String getParkingDuration() {
		return parkingDuration;
	}

	public double getDueMoney() {
		return dueMoney;
	}

	public double getPreMoney() {
		return preMoney;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getExitTime() {
		return exitTime;
	}

	public String getFreeDuration() {
		return freeDuration;
	}

	public String getXiaoQuCode() {
		return xiaoQuCode;
	}

	public void setXiaoQuCode(String xiaoQuCode) {
		this.xiaoQuCode = xiaoQuCode;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
