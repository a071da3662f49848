/*
 * Holds the full record of one goods order: buyer name, phone, address and uid, goods topic,
 * title, attribute, quantity, price and cost, order number, status and payment flags, ids,
 * delivery company and tracking number, plus a list of tracking events. Each event is a
 * GetExpressDetail, a non-static inner class pairing a time string with a context string.
 * Accessors store and return values directly, and toString prints every field followed by the
 * events through their own toString.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

public class OrderGoodsInformationModel implements Serializable {
    /**
     * address, name, phone and uid are plain strings with no format checks.
     */
    private String address;
    private String attribute;
    private double cost;
    private String dateline;

    /**
     * Returns the stored list itself, so callers appending events change this order's record.
     */
    public List<GetExpressDetail> getExpress_detail() {
        return express_detail;
    }

    public void setExpress_detail(List<GetExpressDetail> express_detail) {
        this.express_detail = express_detail;
    }

    /**
     * Declared between accessors; null until set, and printed last by toString as
     * express_detail=null.
     */
    private List<GetExpressDetail> express_detail;

    public String getAddress() {
        return address;
    }

    public String getAttribute() {
        return attribute;
    }

    public double getCost() {
        return cost;
    }

    public String getDateline() {
        return dateline;
    }

    public String getExpress_name() {
        return express_name;
    }

    public String getExpress_num() {
        return express_num;
    }

    public int getGid() {
        return gid;
    }

    public int getId() {
        return id;
    }

    public int getIspay() {
        return ispay;
    }

    public int getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getNum() {
        return num;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPhone() {
        return phone;
    }

    public double getPrice() {
        return price;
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

    public String getUid() {
        return uid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public void setExpress_num(String express_num) {
        this.express_num = express_num;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The remaining fields sit after the accessors; unset strings read null, ints 0 and doubles
     * 0.0.
     */
    private String express_name;
    private String express_num;
    private int gid;
    private int id;
    private int ispay;
    private int mid;
    private String name;
    private String note;
    private int num;
    private String order_num;
    private String phone;
    /**
     * price and cost are stored separately; nothing here derives one from the other or from num.
     */
    private double price;
    private int status;
    private String title;
    private String topic;
    private String uid;

    @Override
    public String toString() {
        // The output order differs from declaration order, starting with topic and uid; strings
        // print quoted, so an unset phone shows as phone='null', and a cost of 10000000 prints as
        // cost=1.0E7.
        return "OrderGoodsInformationModel{" +
                "topic='" + topic + '\'' +
                ", uid='" + uid + '\'' +
                ", phone='" + phone + '\'' +
                ", express_num='" + express_num + '\'' +
                ", status=" + status +
                ", attribute='" + attribute + '\'' +
                ", dateline='" + dateline + '\'' +
                ", cost=" + cost +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", num=" + num +
                ", price=" + price +
                ", express_name='" + express_name + '\'' +
                ", address='" + address + '\'' +
                ", order_num='" + order_num + '\'' +
                ", name='" + name + '\'' +
                ", note='" + note + '\'' +
                ", gid=" + gid +
                ", ispay=" + ispay +
                ", mid=" + mid +
                ", express_detail=" + express_detail +
                '}';
    }

    /**
     * One tracking event; as a non-static inner class it needs an enclosing
     * OrderGoodsInformationModel, e.g. info.new GetExpressDetail(), and serializing it also writes
     * that enclosing object.
     */
    public class GetExpressDetail implements Serializable {
        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Both fields are declared after the accessors; time is kept as a string, so no date
         * parsing or ordering happens here.
         */
        private String time;
        private String context;

        @Override
        public String toString() {
            // Prints time before context, both quoted, e.g. GetExpressDetail{time='null',
            // context='null'} for an empty event.
            return "GetExpressDetail{" +
                    "time='" + time + '\'' +
                    ", context='" + context + '\'' +
                    '}';
        }
    }
}
