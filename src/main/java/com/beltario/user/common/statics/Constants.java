package com.beltario.user.common.statics;

/**
 * 全局常量
 */
public class Constants {
    /** 微信支付 appId */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /** 月卡缴费列表页面是否在显示 */
    public static boolean isParkMonthCardChargeListActivityShowed = false;
    /** 消息中心页面是否在显示 */
    public static boolean isMessageCenterActivityShowed = false;

    /**
     * 拼接请求地址
     *
     * @param prefix 服务器地址和端口
     * @param path   接口路径
     */
    public static String getAddress(String prefix, String path) {
        return prefix + path;
    }
}
