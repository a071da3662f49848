/*
 * Plain holder for a settings response: a status int and a DataBean of seven settings, all stored
 * as strings. It has no behavior beyond getters and setters, and it does not override equals or
 * hashCode, so instances compare by identity.
 */
package com.evnevel.model;

public class UserGetSetBean {


    /**
     * data : {"secret":"1","voice":"1","push_sys":"1","push_bbs":"1","push_friend":"1","push_duobao":"1","push_feed":"0"}
     * status : 1
     */

    private DataBean data;
    private int status;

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

    /**
     * Static nested, so it can be built without an outer instance. Each field name matches a key
     * of the sample data object above, and the flags stay strings such as "1" and "0", so callers
     * compare strings rather than numbers or booleans.
     */
    public static class DataBean {
        /**
         * secret : 1
         * voice : 1
         * push_sys : 1
         * push_bbs : 1
         * push_friend : 1
         * push_duobao : 1
         * push_feed : 0
         */

        private String secret;
        private String voice;
        private String push_sys;
        private String push_bbs;
        private String push_friend;
        private String push_duobao;
        private String push_feed;

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public String getVoice() {
            return voice;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public String getPush_sys() {
            return push_sys;
        }

        public void setPush_sys(String push_sys) {
            this.push_sys = push_sys;
        }

        public String getPush_bbs() {
            return push_bbs;
        }

        public void setPush_bbs(String push_bbs) {
            this.push_bbs = push_bbs;
        }

        public String getPush_friend() {
            return push_friend;
        }

        public void setPush_friend(String push_friend) {
            this.push_friend = push_friend;
        }

        public String getPush_duobao() {
            return push_duobao;
        }

        public void setPush_duobao(String push_duobao) {
            this.push_duobao = push_duobao;
        }

        public String getPush_feed() {
            return push_feed;
        }

        public void setPush_feed(String push_feed) {
            this.push_feed = push_feed;
        }
    }
}
