/*
 * Wraps a status and a list of DataBean entries, each holding an author id and name, fheadurl, a
 * note and an add state string.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// request/friend answer; add "0" pending, "1" agreed, "2" refused
public class RequestFriendBean implements Serializable {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * authorid and author are separate strings; nothing here keeps them consistent with each
         * other.
         */
        private String authorid;
        private String author;
        private String fheadurl;
        private String note;
        /**
         * A string compared as text: "1".equals(add) returns false on null instead of throwing,
         * and an int 1 would never equal it.
         */
        private String add;

        public String getAuthorid() {
            return authorid;
        }

        public void setAuthorid(String authorid) {
            this.authorid = authorid;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getFheadurl() {
            return fheadurl;
        }

        public void setFheadurl(String fheadurl) {
            this.fheadurl = fheadurl;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getAdd() {
            return add;
        }

        public void setAdd(String add) {
            this.add = add;
        }
    }
}
