/*
 * Data holder for one door machine read from JSON: id, name, number, type code, terminal serial
 * and its channel list. Only the channel list has a setter.
 */
package com.beltario.user.module.property.onekey.po;

import java.util.List;

/**
 * 门口机（缓存表）：type "1"楼宇门口机，"2"围墙机
 */
public class MachineInfoVo {
    private String id;
    private String name;
    /** 编号 */
    private int no;
    /**
     * Compared as a string against "1" and "2" when the unlock panel is built.
     */
    private String type;
    /** 开锁用的终端序列号 */
    private String terminalSerial;
    /** 通道（单独的表，按machineId关联） */
    private List<SubMachineInfoVo> subMachinInfo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNo() {
        return no;
    }

    public String getType() {
        return type;
    }

    public String getTerminalSerial() {
        return terminalSerial;
    }

    public List<SubMachineInfoVo> getSubMachinInfo() {
        return subMachinInfo;
    }

    public void setSubMachinInfo(List<SubMachineInfoVo> subMachinInfo) {
        this.subMachinInfo = subMachinInfo;
    }
}
