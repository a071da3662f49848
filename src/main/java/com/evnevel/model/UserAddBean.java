/*
 * Holds an int status, an errormsg string and a TokenModel in data, each stored and returned
 * unchanged.
 */
package com.evnevel.model;

import java.io.Serializable;

// user/add answer
public class UserAddBean implements Serializable {
    private int status;
    /**
     * Stays null unless the answer carried one, just as status stays 0 when missing.
     */
    private String errormsg;
    /**
     * Uses the same TokenModel shape as the token answers, so it can be kept the same way.
     */
    private TokenModel data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public TokenModel getData() {
        return data;
    }

    public void setData(TokenModel data) {
        this.data = data;
    }
}
