/*
 * Holds one vehicle's row in the car-control list: record id, plate, park name and five status
 * flags, each read through a getter. Only the lock flag has a setter, so it is the one field code
 * can change through this class.
 */
package com.beltario.user.module.park.carcontrol.dto;

import java.io.Serializable;

/**
 * 控车列表中的一辆车
 */
public class ParkCarControlDto implements Serializable {
    private String parkRecordId;
    private String carNo;
    private String parkName;
    private boolean inPark;
    private boolean parkOnline;
    private boolean lock;
    private boolean parkAllowLock;
    private boolean carCertification;

    public String getParkRecordId() {
        return parkRecordId;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getParkNane() {
        return parkName;
    }

    public boolean isInPark() {
        return inPark;
    }

    public boolean isParkOnline() {
        return parkOnline;
    }

    public boolean isLock() {
        return lock;
    }

    /**
     * Lets the list show a new lock state locally without rebuilding the object.
     */
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isParkAllowLock() {
        return parkAllowLock;
    }

    public boolean isCarCertification() {
        return carCertification;
    }
}
