/*
 * Read-only holder for one month card in the user's list: ids, park name, plate, end date, an int
 * state code, and flags for whether the park is online and whether authentication is set.
 */
package com.beltario.user.module.park.parkmonthcard.vo;

/**
 * 我的月卡列表项（findList 的 list 项），state：1=正常 2=过期 3=冻结 4=注销
 */
public class ParkMonthCardInfoVo {
	private String id;
	private String parkId;
	private String parkName;
	private String vehCode;
	private String edDate;
	private int state;
	private boolean parkIsOnline;
	private boolean authentication;

	public String getId() {
		return id;
	}

	public String getParkId() {
		return parkId;
	}

	public String getParkName() {
		return parkName;
	}

	public String getVehCode() {
		return vehCode;
	}

	public String getEdDate() {
		return edDate;
	}

	public int getState() {
		return state;
	}

	public boolean isParkIsOnline() {
		return parkIsOnline;
	}

	public boolean isAuthentication() {
		return authentication;
	}
}
