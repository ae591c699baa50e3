/*
 * Property contact holding a name and a phone number, exposed through getters only.
 */
package com.beltario.user.module.property.callproperty.dto;

/**
 * 物业联系人
 */
public class CallPropertyVoListDto {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
