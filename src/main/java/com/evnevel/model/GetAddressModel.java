/*
 * Holds a delivery address as three strings, name, phone and address, with plain accessors;
 * nothing here checks the phone format or that any field is filled.
 */
package com.evnevel.model;

import java.io.Serializable;

// 网购收货地址
public class GetAddressModel implements Serializable {
    private String name;
    private String phone;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
