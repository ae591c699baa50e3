package com.beltario.user.module.park.parkmonthcard.pojo;

/**
 * The month count is a string such as "6", with its display name held next to it.
 */
public class MonthPojo {
    private String monthNum;
    private String monthName;

    public void setMonthNum(String monthNum) {
        this.monthNum = monthNum;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }
}
