/*
 * Pairs an int status with a DataBean that extends FuserModel with two more strings, signature and
 * feed_banner.
 */
package com.evnevel.model;

import java.io.Serializable;

// user/info answer
public class UserInfoBean implements Serializable {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * UserModel, the other FuserModel subclass, has no signature or feed_banner fields, so neither
     * value has a place there.
     */
    public static class DataBean extends FuserModel {
        private String signature;
        private String feed_banner;

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getFeed_banner() {
            return feed_banner;
        }

        public void setFeed_banner(String feed_banner) {
            this.feed_banner = feed_banner;
        }
    }
}
