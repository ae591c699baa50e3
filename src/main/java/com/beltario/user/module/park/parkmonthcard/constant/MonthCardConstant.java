/*
 * String constants for month-card state codes "1" to "4", plus a function-type key and the two
 * values that can go with it.
 */
package com.beltario.user.module.park.parkmonthcard.constant;

public class MonthCardConstant {
    //月卡状态
    //正常
    public static final String PARKCARD_STATE_NORMAL = "1";
    //到期
    public static final String PARKCARD_STATE_EXPIRE = "2";
    //冻结
    public static final String PARKCARD_STATE_FROZEN = "3";
    //销户
    public static final String PARKCARD_STATE_INVALID = "4";

    //页面功能类型
    public static final String FUNCTION_TYPE = "functionType";
    /**
     * These two strings are the values expected under the FUNCTION_TYPE key; they select between
     * taking out a card and recharging one.
     */
    public static final String TYPE_MONTH_CARD_TRANSACT = "monthCardTransact";//办理月卡
    public static final String TYPE_MONTH_CARD_CHARGE = "monthCardCharge";//月卡充值
}
