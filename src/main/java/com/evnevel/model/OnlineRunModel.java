/*
 * Holds a page of online runs: a list of header pictures in slides, a list of run summaries in
 * list, and an order count. Both element types are non-static inner classes, so instances are made
 * from an existing OnlineRunModel, e.g. model.new OnlineRunContent(). Accessors store and return
 * the list references as given, and toString nests each element's own toString.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

public class OnlineRunModel implements Serializable {
    /**
     * Lists are held by reference; null until set, which toString prints as slides=null.
     */
    private List<OnlineRunHeaderPic> slides;
    private List<OnlineRunContent> list;

    public List<OnlineRunContent> getList() {
        return list;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public List<OnlineRunHeaderPic> getSlides() {
        return slides;
    }

    public void setList(List<OnlineRunContent> list) {
        this.list = list;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setSlides(List<OnlineRunHeaderPic> slides) {
        this.slides = slides;
    }

    /**
     * Declared after its accessors; toString prints it quoted, e.g. orderCount='0' when never set.
     */
    private int orderCount;

    @Override
    public String toString() {
        return "OnlineRunModel{" +
                "slides=" + slides +
                ", list=" + list +
                ", orderCount='" + orderCount + '\'' +
                '}';
    }

    /**
     * One header picture with an id, an image string and mid; being an inner class it carries a
     * reference to its enclosing OnlineRunModel, which serialization writes along with it.
     */
    public class OnlineRunHeaderPic implements Serializable {
        private int id;
        private String img;
        private int mid;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public int getMid() {
            return mid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        @Override
        public String toString() {
            return "OnlineRunHeaderPic{" +
                    "id=" + id +
                    ", img='" + img + '\'' +
                    ", mid=" + mid +
                    '}';
        }
    }

    /**
     * One run summary with times as strings, integer counters and status flags; times stay
     * strings, so comparing start and end needs parsing outside this class.
     */
    public class OnlineRunContent implements Serializable {
        private String endtime;
        private int id;
        private int num;
        private String title;
        private String starttime;
        private int status;
        private int signed;

        public String getEndtime() {
            return endtime;
        }

        public int getId() {
            return id;
        }

        public String getIrrTopic() {
            return irrTopic;
        }

        /**
         * Declared between getters; its position changes nothing, and toString prints it after
         * signtime.
         */
        private String irrTopic;

        public int getNum() {
            return num;
        }

        public int getSigned() {
            return signed;
        }

        public int getSignedNum() {
            return signedNum;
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

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIrrTopic(String irrTopic) {
            this.irrTopic = irrTopic;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setSigned(int signed) {
            this.signed = signed;
        }

        public void setSignedNum(int signedNum) {
            this.signedNum = signedNum;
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

        /**
         * signtime and signedNum sit after the setters; unset, they read as null and 0.
         */
        private String signtime;

        private int signedNum;

        @Override
        public String toString() {
            // Prints strings quoted and ints bare, e.g. status=1, signtime='null' for an entry
            // whose sign time was never set.
            return "OnlineRunContent{" +
                    "endtime='" + endtime + '\'' +
                    ", id=" + id +
                    ", num=" + num +
                    ", title='" + title + '\'' +
                    ", starttime='" + starttime + '\'' +
                    ", status=" + status +
                    ", signed=" + signed +
                    ", signtime='" + signtime + '\'' +
                    ", irrTopic='" + irrTopic + '\'' +
                    ", signedNum=" + signedNum +
                    '}';
        }
    }
}
