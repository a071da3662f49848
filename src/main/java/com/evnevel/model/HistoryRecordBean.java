/*
 * Models the history answer as a status, an errormsg and a DataBean. The DataBean carries the
 * totals tdistance and truntime plus a list of ListBean records, each with id, dateline, distance,
 * runtime, consume and unusual as strings. Each record's showDateTitle boolean starts false and
 * changes only through its setter. As all amounts are strings, the totals are not derived from the
 * list here, and any sum or comparison needs parsing first.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// record/history answer; unusual "1" marks a doubtful record
public class HistoryRecordBean implements Serializable {
    private int status;
    /**
     * Stays null until set; status and errormsg are independent fields, and nothing here ties one
     * to the other.
     */
    private String errormsg;
    /**
     * Null until set; read the totals and the list only after checking it.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Kept as given and never recomputed from the list entries, so summing the records may
         * give a different figure.
         */
        private String tdistance;
        private String truntime;
        /**
         * Null until set; an empty history can arrive as null or as an empty list.
         */
        private List<ListBean> list;

        public String getTdistance() {
            return tdistance;
        }

        public void setTdistance(String tdistance) {
            this.tdistance = tdistance;
        }

        public String getTruntime() {
            return truntime;
        }

        public void setTruntime(String truntime) {
            this.truntime = truntime;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String id;
            /**
             * A string, so sorting or grouping records by date needs parsing first.
             */
            private String dateline;
            private String distance;
            private String runtime;
            /**
             * Kept as a string like distance and runtime; parse it before adding records together.
             */
            private String consume;
            /**
             * A string, so test it with "1".equals(unusual); null or any other value does not mark
             * the record.
             */
            private String unusual;
            /**
             * Defaults to false; as a primitive boolean it has no separate unset state, so only a
             * setter call turns it on.
             */
            private boolean showDateTitle;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDateline() {
                return dateline;
            }

            public void setDateline(String dateline) {
                this.dateline = dateline;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public String getRuntime() {
                return runtime;
            }

            public void setRuntime(String runtime) {
                this.runtime = runtime;
            }

            public String getConsume() {
                return consume;
            }

            public void setConsume(String consume) {
                this.consume = consume;
            }

            public String getUnusual() {
                return unusual;
            }

            public void setUnusual(String unusual) {
                this.unusual = unusual;
            }

            public boolean isShowDateTitle() {
                return showDateTitle;
            }

            public void setShowDateTitle(boolean showDateTitle) {
                this.showDateTitle = showDateTitle;
            }
        }
    }
}
