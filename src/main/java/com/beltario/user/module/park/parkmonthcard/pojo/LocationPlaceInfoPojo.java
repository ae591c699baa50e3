/*
 * Mutable holder for a located position plus the province, city and town it falls in, each stored
 * as a name and id pair. Every field has a setter. Only the coordinates lack a getter, so they can
 * be written but not read back through this class.
 */
package com.beltario.user.module.park.parkmonthcard.pojo;

import com.baidu.mapapi.model.LatLng;

/**
 * 定位得到的位置及省市区名称和id
 */
public class LocationPlaceInfoPojo {
	private LatLng latLng;
	private String provinceName;
	private String cityName;
	private String townName;
	private String provinceId;
	private String cityId;
	private String townId;

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getTownName() {
		return townName;
	}

	public void setTownName(String townName) {
		this.townName = townName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getTownId() {
		return townId;
	}

	public void setTownId(String townId) {
		this.townId = townId;
	}
}
