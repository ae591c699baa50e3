/*
 * Serializable holder of what a monthly parking card renewal needs: the park and its status, the
 * vehicle, the card's current end date, the extension window, the fee and the amount due, and
 * limits on how many months can be charged. It has only plain getters and setters, so each field
 * keeps its Java default (null, false or 0) until a setter is called.
 */
package com.beltario.user.module.park.parkmonthcard.vo;

import java.io.Serializable;

public class ParkCardRechargeInfoVo implements Serializable {
	
	private String parkId;
	/**
	 * Primitive, so it reads false rather than null when the source never set it.
	 */
	private boolean parkIsOnline;
	/**
	 * Primitive int defaulting to 0; nothing here gives particular values a meaning.
	 */
	private int state;
	private String parkName;// 停车场名称
	private String parkCode;// 停车场代码
	private String cloudCode;
	private String vehCode;
	/**
	 * Dates are held as plain strings and never parsed or checked here, so their format is
	 * whatever the producer supplies.
	 */
	private String cardEndDate;// 月卡到期时间
	private String delayBgDate;// 延期开始时间
	private String delayEdDate;// 延期结束时间
	/**
	 * Boxed Double, so null and 0.0 are distinct; a caller that unboxes it must handle null.
	 */
	private Double feeScale;
	private Double dueMoney;// 应缴费用
	private String parkCardId;// 月卡类型ID
	/**
	 * Month counts are strings, so callers must parse them before any arithmetic and handle null
	 * or non-numeric text.
	 */
	private String expiredMonth;// 过期多少月
	private String maxChargeMonth; // 最大充值多少月

	public String getParkId() {
		return parkId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public boolean isParkIsOnline() {
		return parkIsOnline;
	}

	public void setParkIsOnline(boolean parkIsOnline) {
		this.parkIsOnline = parkIsOnline;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getParkCode() {
		return parkCode;
	}

	public void setParkCode(String parkCode) {
		this.parkCode = parkCode;
	}

	public String getCloudCode() {
		return cloudCode;
	}

	public void setCloudCode(String cloudCode) {
		this.cloudCode = cloudCode;
	}

	public String getVehCode() {
		return vehCode;
	}

	public void setVehCode(String vehCode) {
		this.vehCode = vehCode;
	}

	public String getCardEndDate() {
		return cardEndDate;
	}

	public void setCardEndDate(String cardEndDate) {
		this.cardEndDate = cardEndDate;
	}

	public String getDelayBgDate() {
		return delayBgDate;
	}

	public void setDelayBgDate(String delayBgDate) {
		this.delayBgDate = delayBgDate;
	}

	public String getDelayEdDate() {
		return delayEdDate;
	}

	public void setDelayEdDate(String delayEdDate) {
		this.delayEdDate = delayEdDate;
	}

	public Double getFeeScale() {
		return feeScale;
	}

	public void setFeeScale(Double feeScale) {
		this.feeScale = feeScale;
	}

	public Double getDueMoney() {
		return dueMoney;
	}

	public void setDueMoney(Double dueMoney) {
		this.dueMoney = dueMoney;
	}

	public String getParkCardId() {
		return parkCardId;
	}

	public void setParkCardId(String parkCardId) {
		this.parkCardId = parkCardId;
	}

	public String getExpiredMonth() {
		return expiredMonth;
	}

	public void setExpiredMonth(String expiredMonth) {
		this.expiredMonth = expiredMonth;
	}

	public String getMaxChargeMonth() {
		return maxChargeMonth;
	}

	public void setMaxChargeMonth(String maxChargeMonth) {
		this.maxChargeMonth = maxChargeMonth;
	}

	
}
