/*
 * Holds a fixed off switch for the unlicensed-car test and launches UnlicensedCarTestActivity from
 * a given context.
 */
package com.beltario.user.module.unlicensedcar;

import android.content.Context;
import android.content.Intent;

/**
 * 无牌车测试管理类
 */
public class UnlicensedCarTestManage {
	public static final boolean isOpen = false;//开关
	
	/**
	 * 开启无牌车测试
	 */
	public static void startUnlicensedCarTest(Context context) {
		context.startActivity(new Intent(context, UnlicensedCarTestActivity.class));
	}
}
