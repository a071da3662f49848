/*
 * Holds the last account's text, pwd, uid and token as strings, so the account can be kept as one
 * serializable value.
 */
package com.evnevel.model;

import java.io.Serializable;

// 上次登录的账号, kept under key_last_user
public class LastUser implements Serializable {
    private String text;
    /**
     * Stored as given, with no encoding applied by this class.
     */
    private String pwd;
    private String uid;
    private String token;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * uid has a setter but no getter, so it can be stored here but not read back through this
     * class.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
