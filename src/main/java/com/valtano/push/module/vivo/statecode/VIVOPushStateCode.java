/*
 * Integer state codes compared against the state that VIVO push action listeners receive. The code
 * shown checks only OPERATION_SUCCESS (0) and logs every other value as a failure.
 */
package com.valtano.push.module.vivo.statecode;

/**
 * VIVO推送封装好的错误码
 */
public class VIVOPushStateCode {

    public static final int SYS_NOT_SUPPORT = 101;
    public static final int INIT_PUSH_ERROR = 102;

    public static final int OPERATION_SUCCESS = 0;//操作成功
    public static final int THE_NUMBER_OF_CALLS_EXCEEDED_IN_ONE_DAY = 1001;//一天内调用次数超过上限
    public static final int OPERATING_FREQUENCY_TOO_FASE = 1002;//操作过于频繁，请稍候重试
    public static final int OPERATION_SUCCESSED = 1;
    public static final int OPERATING_TIMEOUT = 1003;//超时
}
