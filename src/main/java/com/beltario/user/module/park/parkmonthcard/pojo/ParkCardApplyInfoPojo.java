/*
 * Carrier for the details of a park-card application: the park id, the car number, whether the car
 * is authenticated, a list of strings and the extra data items to collect. It holds no logic, and
 * every list is stored and handed back by reference.
 */
package com.beltario.user.module.park.parkmonthcard.pojo;

import com.beltario.user.module.park.parkmonthcard.vo.ParkCardExtraDataVo;

import java.util.List;

public class ParkCardApplyInfoPojo {
    private String parkId;
    private String parkCarNo;
    /**
     * The setter below drops the "is" prefix, so bean-style tools see this as a boolean property
     * named carAuthentication.
     */
    private boolean isCarAuthentication;
    /**
     * May be null until a setter is called, because no list is created here.
     */
    private List<String> monthCardApplyDataList;
    private List<ParkCardExtraDataVo> parkCardExtraDataVoList;
    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkCarNo() {
        return parkCarNo;
    }

    public void setParkCarNo(String parkCarNo) {
        this.parkCarNo = parkCarNo;
    }

    public boolean isCarAuthentication() {
        return isCarAuthentication;
    }

    public void setCarAuthentication(boolean carAuthentication) {
        isCarAuthentication = carAuthentication;
    }

    public List<String> getMonthCardApplyDataList() {
        return monthCardApplyDataList;
    }

    public void setMonthCardApplyDataList(List<String> monthCardApplyDataList) {
        this.monthCardApplyDataList = monthCardApplyDataList;
    }

    /**
     * This returns the stored list itself, so a caller that changes it also changes this object.
     */
    public List<ParkCardExtraDataVo> getParkCardExtraDataVoList() {
        return parkCardExtraDataVoList;
    }

    public void setParkCardExtraDataVoList(List<ParkCardExtraDataVo> parkCardExtraDataVoList) {
        this.parkCardExtraDataVoList = parkCardExtraDataVoList;
    }
}
