/*
 * Serializable order summary passed between the confirm and success pages, with a getter and
 * setter for every field. It covers the order number and type, park, plate, duration, amount, and
 * flags for first payment and for viewing details. The month card success page shows title and
 * status only when checkOrderDetail is true, and shows the delay dates as a "start ~ end" range.
 */
package com.beltario.user.module.park.parkpay.vo;

import java.io.Serializable;

/**
 * 支付订单信息（确认支付界面、支付成功界面之间传递）
 */
public class PayInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String orderNo;	//订单号
	private int orderType;	//订单类型：2 停车费，4 月卡
	private String parkName;	//停车场名称
	private String carNo;	//车牌号
	private String time;	//停车时长
	/**
	 * Formatted with the pattern 0.00 on the month card success page, so 30 is shown as 30.00.
	 */
	private double dueMoney;	//订单金额
	private boolean firstPay;	//是否首次缴费
	/**
	 * When false, the success page leaves its title and status views as the layout defines them.
	 */
	private boolean checkOrderDetail;	//是否查看订单详情
	private String title;	//标题
	private String orderStatus;	//订单状态
	private String delayBgDate;	//月卡延期开始日期
	private String delayEdDate;	//月卡延期结束日期

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getDueMoney() {
		return dueMoney;
	}

	public void setDueMoney(double dueMoney) {
		this.dueMoney = dueMoney;
	}

	public boolean isFirstPay() {
		return firstPay;
	}

	public void setFirstPay(boolean firstPay) {
		this.firstPay = firstPay;
	}

	public boolean isCheckOrderDetail() {
		return checkOrderDetail;
	}

	public void setCheckOrderDetail(boolean checkOrderDetail) {
		this.checkOrderDetail = checkOrderDetail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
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
}
