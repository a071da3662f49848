/*
 * Holds one order number with its title, description and cost as a serializable value holder;
 * setters store values unchecked and toString prints all four.
 */
package com.evnevel.model;

import java.io.Serializable;

public class GoodsOrderNumModel implements Serializable {
    private String order_num;
    private String title;
    private String desc;
    /**
     * Defaults to 0.0 when never set; no range is checked, so a negative cost is kept as given.
     */
    private double cost;

    public double getCost() {
        return cost;
    }

    public String getDesc() {
        return desc;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getTitle() {
        return title;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The cost part uses Double.toString, so a value of 10000000 or more prints in exponent
        // form, e.g. cost=1.0E7.
        return "GoodsOrderNumModel{" +
                "order_num='" + order_num + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", cost=" + cost +
                '}';
    }
}
