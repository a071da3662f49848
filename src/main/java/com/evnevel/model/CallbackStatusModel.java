package com.evnevel.model;

import java.io.Serializable;

// user/bindStatus list element: type weixin, qq or weibo; status 1 when bound
public class CallbackStatusModel implements Serializable {
    private String type;
    private int status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
