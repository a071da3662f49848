/*
 * Models the goods detail answer as nested beans: a status and a DataBean holding the item's
 * title, price, stock, num and code as strings, plus three lists. topic holds TopicBean image
 * urls, detail holds plain strings, and attribute holds AttributeBean entries, each a key with a
 * list of ValueBean values. Numbers such as price and stock stay strings, so they must be parsed
 * before comparison or arithmetic. Every list is stored by reference and stays null until set.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// running/goodDetail answer
public class GoodsDetailBean implements Serializable {
    private int status;
    /**
     * Null until set; every item field is reached through getData(), so check it first.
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
        private String title;
        /**
         * A string; parse it before any sum, for example two items priced "9.9" join as text to
         * "9.99.9" rather than adding to 19.8.
         */
        private String price;
        /**
         * stock and num are separate strings, and nothing here keeps one in line with the other.
         */
        private String stock;
        private String num;
        private String goods_code;
        /**
         * Each TopicBean wraps one imgurl, so an image url is read as
         * getTopic().get(i).getImgurl(), unlike detail, which is a list of plain strings.
         */
        private List<TopicBean> topic;
        private List<String> detail;
        /**
         * One AttributeBean per key; a key whose value list has two ValueBean entries gives two
         * strings, read through getValue().get(0).getV() and getValue().get(1).getV().
         */
        private List<AttributeBean> attribute;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getGoods_code() {
            return goods_code;
        }

        public void setGoods_code(String goods_code) {
            this.goods_code = goods_code;
        }

        public List<TopicBean> getTopic() {
            return topic;
        }

        public void setTopic(List<TopicBean> topic) {
            this.topic = topic;
        }

        public List<String> getDetail() {
            return detail;
        }

        public void setDetail(List<String> detail) {
            this.detail = detail;
        }

        public List<AttributeBean> getAttribute() {
            return attribute;
        }

        public void setAttribute(List<AttributeBean> attribute) {
            this.attribute = attribute;
        }

        public static class TopicBean implements Serializable {
            private String imgurl;

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }
        }

        /**
         * Pairs a key string with a list of ValueBean; the list can be null or empty whatever the
         * key holds.
         */
        public static class AttributeBean implements Serializable {
            private String key;
            private List<ValueBean> value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public List<ValueBean> getValue() {
                return value;
            }

            public void setValue(List<ValueBean> value) {
                this.value = value;
            }

            /**
             * Wraps a single string v, read through getV and written through setV.
             */
            public static class ValueBean implements Serializable {
                private String v;

                public String getV() {
                    return v;
                }

                public void setV(String v) {
                    this.v = v;
                }
            }
        }
    }
}
