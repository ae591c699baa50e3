package com.beltario.user.base.activity;

import com.beltario.volleybase.newbase.NewVolleyBaseActivity;

/**
 * 用户端页面基类
 */
public class UserVolleyBaseActivity extends NewVolleyBaseActivity {
}
