/*
 * Holds the account identity and credentials: uid, token, password, expires and updatetime, all
 * strings stored and returned unchanged. The class is Serializable, so the whole object, password
 * included, goes wherever it is serialized.
 */
package com.evnevel.model;

import java.io.Serializable;

// token/get, token/update, user/add and login answer, kept under key_token
public class TokenModel implements Serializable {
    private String uid;
    private String token;
    /**
     * Held exactly as given; nothing here hashes or clears it.
     */
    private String password;
    /**
     * expires and updatetime are strings, so checking whether the token has lapsed means parsing
     * them first, and nothing here does that.
     */
    private String expires;
    private String updatetime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
