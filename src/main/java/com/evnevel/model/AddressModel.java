/*
 * Holds a delivery address as six plain string fields, with no checks on any of them. It is
 * Serializable, so it can be passed or stored whole.
 */
package com.evnevel.model;

import java.io.Serializable;

// 夺宝领奖收货地址, kept locally under key_address_details + uid
public class AddressModel implements Serializable {
    private String realname;
    private String phone;
    /**
     * size sits beside the contact and address fields and is kept as text.
     */
    private String size;
    private String address;
    private String province;
    private String city;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
