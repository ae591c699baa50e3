/*
 * Holds one channel: its id, the owning machine's id and a name.
 */
package com.beltario.user.module.property.onekey.po;

/**
 * 门口机的通道（缓存表），machineId为所属门口机的id
 */
public class SubMachineInfoVo {
    private int id;
    private String machineId;
    private String name;
}
