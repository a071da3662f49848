/*
 * Wraps bind states as an int status and a DataBean whose list holds ListBean entries. Each
 * ListBean adds nothing to CallbackStatusModel.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// user/bindStatus answer: list in the order weixin, qq, weibo
public class UserBindStatusBean implements Serializable {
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

    public static class DataBean implements Serializable {
        /**
         * Entries are told apart only by position, so a short or null list leaves later accounts
         * without an entry; check the size before calling get(2).
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean extends CallbackStatusModel {
        }
    }
}
