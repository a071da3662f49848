/*
 * Holds one goods record as scalar fields for title, price, stock, count, code and purchase limit,
 * plus lists of topic images, detail strings and attribute entries, and one address. The nested
 * types reuse other models: Address adds nothing to GetAddressModel, and attribute entries are
 * GoodsDetailBean.DataBean.AttributeBean objects, so a change to those classes changes this one
 * too. Each member is reached through a plain getter and setter with no checks.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// running/goodDetail answer, cached per goods; price in yuan
public class OnlineRunGoodsDetailModel implements Serializable {
    private String title;
    /**
     * Stored as a double, so a decimal amount such as 0.1 is held as a binary approximation;
     * format it before showing rather than printing the raw value.
     */
    private double price;
    /**
     * stock and num are strings while limit_num is an int, so comparing them needs parsing first;
     * limit_num reads 0 when unset.
     */
    private String stock;
    private String num;
    private String goods_code;
    private int limit_num;
    private List<GoodsDetailTopic> topic;
    private List<String> detail;
    private List<GoodsDetailBean.DataBean.AttributeBean> attribute;
    private Address address;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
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

    public int getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public List<GoodsDetailTopic> getTopic() {
        return topic;
    }

    public void setTopic(List<GoodsDetailTopic> topic) {
        this.topic = topic;
    }

    public List<String> getDetail() {
        return detail;
    }

    public void setDetail(List<String> detail) {
        this.detail = detail;
    }

    public List<GoodsDetailBean.DataBean.AttributeBean> getAttribute() {
        return attribute;
    }

    public void setAttribute(List<GoodsDetailBean.DataBean.AttributeBean> attribute) {
        this.attribute = attribute;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public static class GoodsDetailTopic implements Serializable {
        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }

    public static class Address extends GetAddressModel {
    }
}
