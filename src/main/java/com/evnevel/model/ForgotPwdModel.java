/*
 * Carries an SMS-verified password reset (短信验证): a user id, the new password and the mobile
 * number, as plain serializable String fields with no validation or encoding here.
 */
package com.evnevel.model;

import java.io.Serializable;

/**
 * 短信验证
 */

public class ForgotPwdModel  implements Serializable{
    private String uid;
    private String newpw;// 新密码
    private String mobile;// 手机号码

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNewpw() {
        return newpw;
    }

    public void setNewpw(String newpw) {
        this.newpw = newpw;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
