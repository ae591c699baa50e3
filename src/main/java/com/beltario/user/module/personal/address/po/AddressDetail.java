/*
 * Cached address row that holds a local int id beside the server recordId; it declares fields
 * only, with no accessors.
 */
package com.beltario.user.module.personal.address.po;

/**
 * 收货地址缓存表的一行（字段与接口返回的voList一致）
 */
public class AddressDetail {

    private int id;
    private String recordId;
    private String name;
    private String mobile;
    private String address;
    private boolean isDefault;
    private boolean isAppCreate;
}
