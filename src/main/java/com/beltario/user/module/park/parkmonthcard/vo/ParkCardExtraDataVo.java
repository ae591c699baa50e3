/*
 * Read-only holder for one extra item's description and its type, kept as a string code.
 */
package com.beltario.user.module.park.parkmonthcard.vo;

/**
 * 月卡办理的附加资料项，type：1=文本，2=单张图片，3=多张图片
 */
public class ParkCardExtraDataVo {
	private String description;
	private String type;

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}
}
