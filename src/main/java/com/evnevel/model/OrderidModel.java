package com.evnevel.model;

import java.io.Serializable;

// token/getorderid answer: a new order id for 赛事报名 payment
public class OrderidModel implements Serializable {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
