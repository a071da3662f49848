/*
 * Wraps a status code and a DataBean holding a page count and a list of ListBean entries, each a
 * FuserModel with an added location string.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// rank answer
public class RankBean implements Serializable {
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
         * An int, so a missing value reads 0, the same as an answer that has no pages.
         */
        private int totalPageCount;
        private List<ListBean> list;

        public int getTotalPageCount() {
            return totalPageCount;
        }

        public void setTotalPageCount(int totalPageCount) {
            this.totalPageCount = totalPageCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * RankingListModel reuses this type for its list, so fields added here appear in both.
         */
        public static class ListBean extends FuserModel {
            private String location;

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }
        }
    }
}
