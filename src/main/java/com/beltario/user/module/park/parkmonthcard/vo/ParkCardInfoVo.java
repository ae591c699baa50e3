package com.beltario.user.module.park.parkmonthcard.vo;

/**
 * 月卡信息（getMonthCardInfo）：parkIsOnline、state 与续费信息同名同义
 */
public class ParkCardInfoVo extends ParkCardRechargeInfoVo {
}
