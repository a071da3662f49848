/*
 * Serializable holder for a token response: a status, an error code and message, a nested DataBean
 * of token details, and a locationAddress string. Equality and hashing of the outer bean use only
 * data, status and errormsg, so two beans that differ just in error or locationAddress are equal.
 * DataBean compares all ten of its own fields.
 */
package com.evnevel.model;

import java.io.Serializable;

public class TokenGetBean implements Serializable {

    /**
     * Fixed at 1L so the stream id stays the same when fields change instead of being computed
     * from the class shape, which lets Java read streams written before fields were added or
     * removed.
     */
    private static final long serialVersionUID = 1L;

    private DataBean data;
    private int status;
    private String errormsg;
    /**
     * error and locationAddress are left out of equals and hashCode.
     */
    private int error;// 接口错误码

    private String locationAddress;//定位过后的信息

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * Compares status, then data, then errormsg, and returns false at the first difference; a null
     * field matches only null, and data uses DataBean.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TokenGetBean that = (TokenGetBean) o;

        if (status != that.status) return false;
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        return errormsg != null ? errormsg.equals(that.errormsg) : that.errormsg == null;

    }

    /**
     * Uses the same three fields as equals, combined as (h(data) * 31 + status) * 31 + h(errormsg)
     * with null counted as 0, so equal beans always hash alike; for example, data null, status 1
     * and errormsg null give 31.
     */
    @Override
    public int hashCode() {
        int result = data != null ? data.hashCode() : 0;
        result = 31 * result + status;
        result = 31 * result + (errormsg != null ? errormsg.hashCode() : 0);
        return result;
    }

    /**
     * Static nested, so it serializes with no outer TokenGetBean instance; it holds id, uid,
     * token, password, updatetime, expires, salt, type and lastfeedvisit as strings and servertime
     * as an int.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String uid;
        private String token;
        private String password;
        private String updatetime;
        private String expires;
        private String salt;
        private String type;
        private String lastfeedvisit;
        /**
         * The only numeric field; equals compares it with != and hashCode adds it directly.
         */
        private int servertime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getExpires() {
            return expires;
        }

        public void setExpires(String expires) {
            this.expires = expires;
        }

        public String getSalt() {
            return salt;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLastfeedvisit() {
            return lastfeedvisit;
        }

        public void setLastfeedvisit(String lastfeedvisit) {
            this.lastfeedvisit = lastfeedvisit;
        }

        public int getServertime() {
            return servertime;
        }

        public void setServertime(int servertime) {
            this.servertime = servertime;
        }

        /**
         * Checks servertime first, then the nine strings in declaration order; a null string field
         * matches only null in the other bean.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DataBean dataBean = (DataBean) o;

            if (servertime != dataBean.servertime) return false;
            if (id != null ? !id.equals(dataBean.id) : dataBean.id != null) return false;
            if (uid != null ? !uid.equals(dataBean.uid) : dataBean.uid != null) return false;
            if (token != null ? !token.equals(dataBean.token) : dataBean.token != null)
                return false;
            if (password != null ? !password.equals(dataBean.password) : dataBean.password != null)
                return false;
            if (updatetime != null ? !updatetime.equals(dataBean.updatetime) : dataBean.updatetime != null)
                return false;
            if (expires != null ? !expires.equals(dataBean.expires) : dataBean.expires != null)
                return false;
            if (salt != null ? !salt.equals(dataBean.salt) : dataBean.salt != null) return false;
            if (type != null ? !type.equals(dataBean.type) : dataBean.type != null) return false;
            return lastfeedvisit != null ? lastfeedvisit.equals(dataBean.lastfeedvisit) : dataBean.lastfeedvisit == null;

        }

        /**
         * Chains all ten fields with a factor of 31, taking each string's hashCode or 0 for null,
         * and adds servertime last as it is.
         */
        @Override
        public int hashCode() {
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (uid != null ? uid.hashCode() : 0);
            result = 31 * result + (token != null ? token.hashCode() : 0);
            result = 31 * result + (password != null ? password.hashCode() : 0);
            result = 31 * result + (updatetime != null ? updatetime.hashCode() : 0);
            result = 31 * result + (expires != null ? expires.hashCode() : 0);
            result = 31 * result + (salt != null ? salt.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (lastfeedvisit != null ? lastfeedvisit.hashCode() : 0);
            result = 31 * result + servertime;
            return result;
        }
    }
}
