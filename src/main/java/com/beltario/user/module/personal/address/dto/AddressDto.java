/*
 * Serializable address record with a record id, contact name, mobile number, address text and two
 * flags. Only the default flag has a setter, so code can mark or unmark an address as the default
 * locally. recordId is also public.
 */
package com.beltario.user.module.personal.address.dto;

import java.io.Serializable;

/**
 * 收货地址（字段名即接口返回的key）
 */
public class AddressDto implements Serializable {

    public String recordId;
    private String name;
    private String mobile;
    private String address;
    private boolean isDefault;
    /** 用户在app中新建的地址才能编辑、删除 */
    private boolean isAppCreate;

    public String getRecordId() {
        return recordId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isAppCreate() {
        return isAppCreate;
    }
}
