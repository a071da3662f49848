/*
 * Holds the parsed answer for one running event's detail. It has an int status and one DataBean
 * with the event's strings, two counts, a string map, a list of introduction strings and a list of
 * GoodBean items. Each class is a plain Serializable holder whose getters return the stored field
 * itself, so a list or map read from it is the same object, not a copy.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

// running/getDetail answer
public class RunningGetDetailBean implements Serializable {
    /**
     * An int, so a missing value reads as 0; DataBean.status below is a String, so the two
     * statuses are compared in different ways.
     */
    private int status;
    /**
     * getData() returns null until setData is called, so check it before reading any of its
     * fields.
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

    /**
     * The string, map and list fields stay null, and num and signedNum stay 0, until they are set.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String topic;
        /**
         * starttime and signtime are strings, so comparing them as times needs parsing first.
         */
        private String starttime;
        private String signtime;
        private String status;
        /**
         * Both counts are plain ints with no check between them; nothing here keeps signedNum at
         * or below num.
         */
        private int num;
        private int signedNum;
        /**
         * Keys and values are both strings; the map is kept as given, so a change made through
         * getProject() shows in this bean.
         */
        private Map<String, String> project;
        private List<String> introduction;
        /**
         * Null until set, and null is not the same as an empty list, so a loop over getGood()
         * needs a null check.
         */
        private List<GoodBean> good;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getSigntime() {
            return signtime;
        }

        public void setSigntime(String signtime) {
            this.signtime = signtime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getSignedNum() {
            return signedNum;
        }

        public void setSignedNum(int signedNum) {
            this.signedNum = signedNum;
        }

        public Map<String, String> getProject() {
            return project;
        }

        public void setProject(Map<String, String> project) {
            this.project = project;
        }

        public List<String> getIntroduction() {
            return introduction;
        }

        public void setIntroduction(List<String> introduction) {
            this.introduction = introduction;
        }

        public List<GoodBean> getGood() {
            return good;
        }

        public void setGood(List<GoodBean> good) {
            this.good = good;
        }

        /**
         * price and stock are strings. For two items at price "9.90", new BigDecimal("9.90") times
         * 2 gives 19.80, while a non-numeric string makes the parse throw NumberFormatException.
         */
        public static class GoodBean implements Serializable {
            /**
             * An int, so it reads 0 when absent, unlike the string fields beside it, which read
             * null.
             */
            private int id;
            private String title;
            private String topic;
            private String price;
            private String stock;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTopic() {
                return topic;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }
        }
    }
}
