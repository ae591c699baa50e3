/*
 * String keys for the fields a month-card application can ask for, from the applicant's name and
 * mobile number to the three document photos.
 */
package com.beltario.user.module.park.parkmonthcard.constant;

public class ParkMonthCardApplyDataMenu {
    public static final String NAME = "name";//姓名
    public static final String MOBILE = "mobile";//手机号
    public static final String CAR_NUMBER = "carNumber";//车牌号
    public static final String PARK_NAME = "parkName";//停车场名称
    public static final String REMARK = "remark";//备注
    /**
     * The two licence keys and the policy key are snake_case or single words, unlike the camelCase
     * keys above, so any matching against them must use these exact spellings.
     */
    public static final String DRIVER_LICENSE = "driver_license";//驾驶证
    public static final String DRIVING_LICENSE = "driving_license";//行驶证
    public static final String POLICY = "policy";//保单
}
