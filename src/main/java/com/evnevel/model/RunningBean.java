/*
 * Wraps a status and a DataBean holding two lists, one of ListBean entries and one of SlidesBean
 * entries, each null until set. ListBean mixes string fields with three int counters, and
 * SlidesBean pairs an image string with an int mid. All members are plain getters and setters with
 * no checks, so RunningBean.DataBean.ListBean is the path callers walk to reach an entry.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// running answer: online races and banner slides
public class RunningBean implements Serializable {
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
        private List<ListBean> list;
        private List<SlidesBean> slides;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public List<SlidesBean> getSlides() {
            return slides;
        }

        public void setSlides(List<SlidesBean> slides) {
            this.slides = slides;
        }

        public static class ListBean implements Serializable {
            private String id;
            private String title;
            private String irrTopic;
            /**
             * starttime and signtime are strings in whatever format the answer gives; parse them
             * before comparing them as times.
             */
            private String starttime;
            private String signtime;
            /**
             * A string here while the outer RunningBean status is an int, so the two are read
             * differently despite sharing a name.
             */
            private String status;
            /**
             * signed, num and signedNum are separate ints that read 0 when absent; nothing here
             * derives one from another, so a difference such as num 100 minus signedNum 40 giving
             * 60 is left to callers.
             */
            private int signed;
            private int num;
            private int signedNum;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIrrTopic() {
                return irrTopic;
            }

            public void setIrrTopic(String irrTopic) {
                this.irrTopic = irrTopic;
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

            public int getSigned() {
                return signed;
            }

            public void setSigned(int signed) {
                this.signed = signed;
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
        }

        public static class SlidesBean implements Serializable {
            private String img;
            /**
             * An int beside the image string; it reads 0 when absent, which cannot be told apart
             * from a real value of 0.
             */
            private int mid;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getMid() {
                return mid;
            }

            public void setMid(int mid) {
                this.mid = mid;
            }
        }
    }
}
