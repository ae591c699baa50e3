/*
 * One recharge option: a month count and the text shown for it.
 */
package com.beltario.user.module.park.parkmonthcard.pojo;

public class RechargeMonthPojo {
    /**
     * The count is kept as text, so callers must parse it before doing any arithmetic on it.
     */
    private String monthNum;
    private String monthDescription;

    public String getMonthNum() {
        return monthNum;
    }

    public void setMonthNum(String monthNum) {
        this.monthNum = monthNum;
    }

    public String getMonthDescription() {
        return monthDescription;
    }

    public void setMonthDescription(String monthDescription) {
        this.monthDescription = monthDescription;
    }
}
