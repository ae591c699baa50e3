/*
 * Plain holder for a locally saved park card: row id, card code, card type and the park it belongs
 * to. The card code and type have no setters here, while the park id and name can be reassigned.
 */
package com.beltario.user.module.park.other.po;

/**
 * 本地保存的停车卡：icType为1的卡可预付
 */
public class ParkCardVo {
    private int id;
    private String icCode;
    private int icType;
    private String parkId;
    private String parkName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcCode() {
        return icCode;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }
}
