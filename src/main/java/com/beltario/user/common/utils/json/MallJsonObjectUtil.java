package com.beltario.user.common.utils.json;

/**
 * 商城服务器的请求参数：同样带上当前登录用户的userId
 */
public class MallJsonObjectUtil extends JSONObjectUtil {
}
