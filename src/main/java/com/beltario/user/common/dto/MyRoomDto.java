package com.beltario.user.common.dto;

/**
 * 我的房屋
 */
public class MyRoomDto {
}
