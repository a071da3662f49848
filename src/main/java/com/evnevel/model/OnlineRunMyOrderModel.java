/*
 * Wraps a list of MyOrder entries, each holding one order's topic, titles, quantity, price, cost,
 * status and payment flags, order number, ids, attribute and note. MyOrder is a non-static inner
 * class, so each entry is created from an existing OnlineRunMyOrderModel, e.g. model.new
 * MyOrder(), and keeps a reference to it. Accessors store values unchecked; toString prints the
 * list through each MyOrder's own toString.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

public class OnlineRunMyOrderModel implements Serializable {
    /**
     * Held by reference; getOrderData returns the same list, so callers that edit it edit this
     * model.
     */
    private List<MyOrder> orderData;

    public List<MyOrder> getOrderData() {
        return orderData;
    }

    public void setOrderData(List<MyOrder> orderData) {
        this.orderData = orderData;
    }

    @Override
    public String toString() {
        return "OnlineRunMyOrderModel{" +
                "orderData=" + orderData +
                '}';
    }

    /**
     * Serializing a MyOrder also writes its enclosing OnlineRunMyOrderModel through the hidden
     * outer reference, which works because the outer class is Serializable too.
     */
    public class MyOrder implements Serializable {
        private String topic;
        private String title;
        private int num;
        /**
         * price and cost are separate doubles; neither is computed from the other or from num
         * anywhere here.
         */
        private double price;
        private int status;
        private String mtitle;
        private String order_num;
        private int gid;
        private String attribute;

        public String getAttribute() {
            return attribute;
        }

        public double getCost() {
            return cost;
        }

        public int getGid() {
            return gid;
        }

        public int getIspay() {
            return ispay;
        }

        public int getMid() {
            return mid;
        }

        public String getMtitle() {
            return mtitle;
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

        public void setAttribute(String attribute) {
            this.attribute = attribute;
        }

        public void setCost(double cost) {
            this.cost = cost;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setIspay(int ispay) {
            this.ispay = ispay;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public void setMtitle(String mtitle) {
            this.mtitle = mtitle;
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

        /**
         * ispay, mid, cost and note are declared after the accessors; unset they read as 0, 0, 0.0
         * and null.
         */
        private int ispay;
        private int mid;
        private double cost;
        private String note;

        @Override
        public String toString() {
            // Lists fields in a fixed order, strings in single quotes and numbers bare; a cost of
            // 12.5 prints as cost=12.5 and a never-set note as note='null'.
            return "MyOrder{" +
                    "topic='" + topic + '\'' +
                    ", title='" + title + '\'' +
                    ", num=" + num +
                    ", price=" + price +
                    ", status=" + status +
                    ", mtitle='" + mtitle + '\'' +
                    ", order_num='" + order_num + '\'' +
                    ", gid=" + gid +
                    ", attribute='" + attribute + '\'' +
                    ", ispay=" + ispay +
                    ", mid=" + mid +
                    ", cost=" + cost +
                    ", note='" + note + '\'' +
                    '}';
        }
    }
}
