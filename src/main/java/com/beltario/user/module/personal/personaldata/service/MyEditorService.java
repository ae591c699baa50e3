package com.beltario.user.module.personal.personaldata.service;

/**
 * 个人资料
 */
public class MyEditorService {
}
