/*
 * Carries one mobile number as text, as returned by the server.
 */
package com.evnevel.model;

import java.io.Serializable;

// user/mobile/check/num answer
public class CheckPhoneModel implements Serializable {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
