package com.beltario.linphone.common;

/**
 * 字符串判断（与com.base.common.utils.string.StringUtil相同）
 */
public class StringUtil extends com.base.common.utils.string.StringUtil {
}
