/*
 * Models the friend list answer as three nested levels: a status with a DataBean, the DataBean's
 * list, and one ListBean per friend. Each ListBean carries an id, a name, a head url and the first
 * character used to group names, plus a showIndex boolean that starts false. All nested types are
 * Serializable, so the whole answer can be passed as one value.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// friend/flist answer; firstcharter "~" when the name has no letter
public class FriendFlistBean implements Serializable {
    private int status;
    /**
     * Null until set; calling getData().getList() without a check throws a NullPointerException
     * when data is missing.
     */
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
         * Null until set; an empty answer can give either null or an empty list, so check both.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String fuid;
            private String fusername;
            private String headurl;
            /**
             * The grouping key; since a name with no letter gets "~", sorting code must place that
             * key in one chosen spot, as "~" sorts after the ASCII letters.
             */
            private String firstcharter;
            /**
             * Defaults to false; as a primitive boolean it has no unset state apart from false,
             * and only its setter changes it.
             */
            private boolean showIndex;

            public String getFuid() {
                return fuid;
            }

            public void setFuid(String fuid) {
                this.fuid = fuid;
            }

            public String getFusername() {
                return fusername;
            }

            public void setFusername(String fusername) {
                this.fusername = fusername;
            }

            public String getHeadurl() {
                return headurl;
            }

            public void setHeadurl(String headurl) {
                this.headurl = headurl;
            }

            public String getFirstcharter() {
                return firstcharter;
            }

            public void setFirstcharter(String firstcharter) {
                this.firstcharter = firstcharter;
            }

            public boolean isShowIndex() {
                return showIndex;
            }

            public void setShowIndex(boolean showIndex) {
                this.showIndex = showIndex;
            }
        }
    }
}
