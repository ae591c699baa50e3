/*
 * Read-only holder for one park's id, name and address; with no setters or constructor arguments,
 * nothing in this class assigns them.
 */
package com.beltario.user.module.park.parkmonthcard.vo;

/**
 * 月卡停车场信息（findOnlineParkInfoByAreaId 的 parkInfoList 项）
 */
public class ParkInfoVo {
	private String id;
	private String parkName;
	private String parkAddress;

	public String getId() {
		return id;
	}

	public String getParkName() {
		return parkName;
	}

	public String getParkAddress() {
		return parkAddress;
	}
}
