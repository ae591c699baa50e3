/*
 * Holds the details of one parking coupon as plain fields, with a getter and setter for each field
 * and no logic of its own. Four int constants give names to the state values 0 to 3, which callers
 * can compare with the boxed state field.
 */
package com.beltario.user.module.park.parkpay.vo;

import java.math.BigDecimal;

/**
 * 类的详细说明：车辆停车卷详细信息
 */
public class ParkTicketDetailsVo {
	
	/**  
	 *  用户未使用   
	 */ 
	public static final int USER_NOT_USE = 0;
	/**  
	 *  使用   
	 */ 
	public static final int USER_USE = 1;
	
	/**  
	 *  用户过期   
	 */ 
	public static final int USER_EXPIRE = 2;
	
	/**  
	 *  商家核销过期  
	 */ 
	public static final int MERCHANT_EXPIRE = 3;
	
	private static final long serialVersionUID = 1L;
	private String id;	//优惠卷ID
	private String couponsNumber;	//优惠卷编号
	private String merchantId;	//商家ID
	private String merchantName;	//商家名称
	private String couponsType;	//优惠券类型
	/**
	 * Boxed, so it stays null until setState is called. The field comment lists only 0 and 1,
	 * while the constants above also name 2 (user expired) and 3 (merchant write-off expired).
	 */
	private Integer state;	//状态：0：未使用；1：已使用
	/**
	 * time and validity are primitive longs, so a value that was never set reads as 0 rather than
	 * null. getTime and getValidity return them as stored.
	 */
	private long time;	//优惠券有效时间
	private long validity;
	private String userAccount;	//用户ID(座位号)
	private String carNumber; //车牌号
	/**
	 * This is a primitive long like time, so it reads as 0 when it was never set.
	 */
	private long zwhxjlTime;	//座位核销记录时间
	/**
	 * communityCode and smallCommunityCode are separate fields with their own accessors, and
	 * setting one does not touch the other.
	 */
	private String communityCode;//小区编码
	private String smallCommunityCode;//小区编码
	private String issueRecordId;
	/**
	 * parValue and deductionFee are BigDecimal, so they keep exact decimal amounts and stay null
	 * until set.
	 */
	private BigDecimal parValue;// 面值
	private BigDecimal deductionFee;// 抵扣金额
	private String associationId;
	
	
	/**
	 * Each accessor reads or writes one field directly, with no checks, and any setter for an
	 * object field accepts null.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCouponsNumber() {
		return couponsNumber;
	}
	public void setCouponsNumber(String couponsNumber) {
		this.couponsNumber = couponsNumber;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getCouponsType() {
		return couponsType;
	}
	public void setCouponsType(String couponsType) {
		this.couponsType = couponsType;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	public long getZwhxjlTime() {
		return zwhxjlTime;
	}
	public void setZwhxjlTime(long zwhxjlTime) {
		this.zwhxjlTime = zwhxjlTime;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public BigDecimal getParValue() {
		return parValue;
	}
	public void setParValue(BigDecimal parValue) {
		this.parValue = parValue;
	}
	public BigDecimal getDeductionFee() {
		return deductionFee;
	}
	public void setDeductionFee(BigDecimal deductionFee) {
		this.deductionFee = deductionFee;
	}
	public String getSmallCommunityCode() {
		return smallCommunityCode;
	}
	public void setSmallCommunityCode(String smallCommunityCode) {
		this.smallCommunityCode = smallCommunityCode;
	}
	public String getCommunityCode() {
		return communityCode;
	}
	public void setCommunityCode(String communityCode) {
		this.communityCode = communityCode;
	}
	public String getIssueRecordId() {
		return issueRecordId;
	}
	public void setIssueRecordId(String issueRecordId) {
		this.issueRecordId = issueRecordId;
	}
	public long getValidity() {
		return validity;
	}
	public void setValidity(long validity) {
		this.validity = validity;
	}
	public String getAssociationId() {
		return associationId;
	}
	public void setAssociationId(String associationId) {
		this.associationId = associationId;
	}
	
	
}
