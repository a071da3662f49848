/*
 * Bundles the detail of one online run: topic, title, start, end and sign times as strings,
 * integer counters and flags, a project map, introduction lines, one sign-up record and a list of
 * goods. The two inner classes, OnlineRunGoods and OnlineRunSign, are non-static, so each instance
 * needs an enclosing OnlineRunDetailModel to be created, as in detail.new OnlineRunGoods(). Every
 * accessor reads or writes its field directly with no checks or copies, and toString nests the
 * inner objects' own toString output.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OnlineRunDetailModel implements Serializable{
    private String topic;
    private String endtime;
    private String starttime;
    private int status;
    private int signed;
    private int id;
    /**
     * Keys and values are both strings; the map reference is stored and returned as is, so changes
     * made through getProject show up in this model.
     */
    private Map<String, String> project;
    private String title;
    private int num;
    private int complete;
    private String signtime;
    private int orderCount;

    public int getSignedNum() {
        return signedNum;
    }

    public int getVirnum() {
        return virnum;
    }

    private int signedNum;
    private int virnum;

    public List<String> getIntroduction() {
        return introduction;
    }

    /**
     * Introduction lines; toString prints the whole list inside single quotes, e.g.
     * introduction='[a, b]'.
     */
    private List<String> introduction;

    public OnlineRunSign getSignInfo() {
        return signInfo;
    }

    /**
     * A single sign-up record, unlike good, which holds several goods entries.
     */
    private OnlineRunSign signInfo;

    private List<OnlineRunGoods> good;

    public int getComplete() {
        return complete;
    }

    public String getEndtime() {
        return endtime;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this model's goods.
     */
    public List<OnlineRunGoods> getGood() {
        return good;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public Map<String, String> getProject() {
        return project;
    }

    public int getSigned() {
        return signed;
    }

    public String getSigntime() {
        return signtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setGood(List<OnlineRunGoods> good) {
        this.good = good;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setProject(Map<String, String> project) {
        this.project = project;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public void setSigntime(String signtime) {
        this.signtime = signtime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setVirnum(int virnum) {
        this.virnum = virnum;
    }

    public void setIntroduction(List<String> introduction) {
        this.introduction = introduction;
    }

    public void setSignInfo(OnlineRunSign signInfo) {
        this.signInfo = signInfo;
    }

    public void setSignedNum(int signedNum) {
        this.signedNum = signedNum;
    }

    @Override
    public String toString() {
        // Fields print in an order of their own, not declaration order; orderCount comes out
        // quoted, e.g. orderCount='3', and signInfo and good expand through the inner classes'
        // toString.
        return "OnlineRunDetailModel{" +
                "topic='" + topic + '\'' +
                ", endtime='" + endtime + '\'' +
                ", starttime='" + starttime + '\'' +
                ", status=" + status +
                ", signed=" + signed +
                ", id=" + id +
                ", project=" + project +
                ", title='" + title + '\'' +
                ", num=" + num +
                ", complete=" + complete +
                ", signtime='" + signtime + '\'' +
                ", orderCount='" + orderCount + '\'' +
                ", signedNum=" + signedNum +
                ", virnum=" + virnum +
                ", introduction='" + introduction + '\'' +
                ", signInfo=" + signInfo +
                ", good=" + good +
                '}';
    }

    /**
     * One goods entry with id, topic, title, price and stock. As a non-static inner class it keeps
     * a hidden reference to its enclosing OnlineRunDetailModel, so serializing it writes that
     * outer object too.
     */
    public class OnlineRunGoods implements Serializable {
        private int id;
        private String topic;
        private String title;
        /**
         * Price as a double, 0.0 until set; no range is enforced.
         */
        private double price;

        public int getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public int getStock() {
            return stock;
        }

        public String getTitle() {
            return title;
        }

        public String getTopic() {
            return topic;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        /**
         * Declared after the accessors that use it; an unset stock reads as 0 and prints as
         * stock=0.
         */
        private int stock;

        @Override
        public String toString() {
            return "OnlineRunGoods{" +
                    "id=" + id +
                    ", topic='" + topic + '\'' +
                    ", title='" + title + '\'' +
                    ", price=" + price +
                    ", stock=" + stock +
                    '}';
        }
    }

    /**
     * One sign-up record with project, phone and name strings; like OnlineRunGoods it holds a
     * hidden reference to the enclosing detail model.
     */
    public class OnlineRunSign implements Serializable {
        /**
         * A single string here, whereas the enclosing model's project is a string-to-string map.
         */
        private String project;
        private String phone;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProject() {
            return project;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProject(String project) {
            this.project = project;
        }

        private String name;

        @Override
        public String toString() {
            // Each string is wrapped in single quotes, so an unset name prints as name='null'.
            return "OnlineRunSign{" +
                    "project='" + project + '\'' +
                    ", phone='" + phone + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
